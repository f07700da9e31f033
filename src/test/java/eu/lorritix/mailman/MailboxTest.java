/*
 * Player-facing mailbox and post office rules, each checked by running a script through
 * Console.run and searching the transcript. mailboxes() has already joined each named player,
 * given them 100 money and made the chest at x = their index, y 64, z 0 their mailbox.
 */
package eu.lorritix.mailman;

import static eu.lorritix.mailman.Console.count;
import static eu.lorritix.mailman.Console.mailboxes;
import static eu.lorritix.mailman.Console.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Bukkit;
import org.junit.Test;

/**
 * Jobs of the mailboxes: join, create, destroy, info, open, right-click, break, cleanup
 */
public class MailboxTest {

    @Test
    public void joinRegistersThePlayerAndTellsOfNewMail() throws Exception {
        // Of Bob's three joins only the one after the send finds mail, so the notice appears once.
        String out = run(mailboxes("Bob"), "Bob join", "console poffice send Bob Bob 1 5", "Bob join");
        // The stored uuid, read back as lowercase hex, must equal the player's UUID string without
        // dashes, that is its 16 bytes in order.
        assertEquals(Bukkit.getServer().getPlayer("Bob").getUniqueId().toString().replace("-", ""),
                Console.sql("SELECT LOWER(HEX(player_uuid)) FROM test_players WHERE playername = 'Bob'"));
        assertEquals(1, count(out, "You have new mail"));
    }

    @Test
    public void createChargesAndRefusesWhatItMust() throws Exception {
        // The look at 5 64 5 hits no chest, and the protected chest at 6 64 6 gives the permission
        // refusal. The closing Runnable runs when the host asks for the next line, with Alice at 5
        // money, so the API call adds the second not-enough-money refusal counted below.
        String out = run(mailboxes("Alice"), "Alice /mailman create",
                "Alice look 5 64 5", "Alice /mailman create",
                "setblock 6 64 6 CHEST", "protect 6 64 6", "Alice look 6 64 6", "Alice /mailman create",
                "setblock 7 64 7 CHEST", "money Alice 5", "Alice look 7 64 7", "Alice /mailman create",
                (Runnable) () -> Console.plugin().getMailboxHandler().createMailbox(Bukkit.getServer().getPlayer("Alice"), "Carol"));
        // Creating a mailbox costs 10: the 100 given by mailboxes() drops to 90.0 before the
        // success message.
        assertTrue(out.contains("[economy] Alice 90.0\n[Alice] [Mailman] Mailbox created."));
        assertTrue(out.contains("[Alice] [Mailman] There is already a mailbox here."));
        // Nothing is charged when the chest is already a mailbox, so the balance never reaches
        // 80.0.
        assertFalse(out.contains("Alice 80.0"));
        assertTrue(out.contains("[Alice] [Mailman] You have to look at a chest."));
        assertTrue(out.contains("[Alice] [Mailman] You don't have permission to do this."));
        assertEquals(2, count(out, "[Alice] [Mailman] You don't have enough money."));
        assertEquals("1", Console.sql("SELECT COUNT(*) FROM test_mailboxes"));
    }

    @Test
    public void destroyOnlyTheOwnMailbox() throws Exception {
        // Bob may not destroy Alice's mailbox; 0 65 0 holds no block, hence the chest message.
        String out = run(mailboxes("Alice"), "Bob look 0 64 0", "Bob /mailman destroy",
                "Alice /mailman destroy", "Alice /mailman destroy", "Alice look 0 65 0", "Alice /mailman destroy");
        assertTrue(out.contains("[Bob] [Mailman] You don't have permission to do this."));
        assertTrue(out.contains("[Alice] [Mailman] Mailbox destroyed.\n[Alice] [Mailman] This chest is not a mailbox.\n[Alice] [Mailman] You have to look at a chest."));
    }

    @Test
    public void infoNamesTheOwner() throws Exception {
        String out = run(mailboxes("Alice"), "Bob look 0 64 0", "Bob /mailman info",
                "setblock 3 64 3 CHEST", "Bob look 3 64 3", "Bob /mailman info");
        assertTrue(out.contains("[Bob] [Mailman] This mailbox belongs to Alice.\n[Bob] [Mailman] This chest is not a mailbox."));
    }

    @Test
    public void openAndRightClickShowTheOwnMailboxOnly() throws Exception {
        String out = run(mailboxes("Alice"), "Alice /mailman open", "Alice close", "Alice rightclick", "Alice close",
                "Bob look 0 64 0", "Bob rightclick", "setblock 3 64 3 CHEST", "Bob look 3 64 3", "Bob rightclick");
        // The command and the right-click open the same title, while neither a foreign mailbox nor
        // a plain chest opens anything for Bob.
        assertEquals(2, count(out, "[Alice] opens \"Alice's Mailbox\":"));
        assertTrue(out.contains("[Bob] [Mailman] This is not your mailbox."));
        assertFalse(out.contains("[Bob] opens"));
    }

    @Test
    public void breakingAMailboxOrPostofficeRemovesItsRow() throws Exception {
        // A new chest where the broken mailbox stood is no mailbox, and the second post office
        // create succeeds, so breaking removes both rows.
        String out = run(mailboxes("Alice"), "op Alice", "Alice break", "setblock 0 64 0 CHEST", "Alice /mailman info",
                "setblock 9 64 9 WORKBENCH", "Alice look 9 64 9", "Alice /poffice create", "Alice break",
                "setblock 9 64 9 WORKBENCH", "Alice /poffice create");
        assertTrue(out.contains("[Alice] [Mailman] This chest is not a mailbox."));
        assertEquals(2, count(out, "Post office created"));
    }

    @Test
    public void cleanupRemovesMailboxesAndPostofficesWithoutTheirBlock() throws Exception {
        String out = run(mailboxes("Alice"), "op Alice", "setblock 9 64 9 WORKBENCH", "Alice look 9 64 9", "Alice /poffice create",
                "setblock 0 64 0 AIR", "setblock 9 64 9 AIR", "console poffice cleanup",
                "setblock 0 64 0 CHEST", "setblock 9 64 9 WORKBENCH", "Alice /poffice create", "Alice look 0 64 0", "Alice /mailman info");
        assertTrue(out.contains("[console] [Mailman] Mailboxes and post offices without their block were removed."));
        // After the blocks become AIR and cleanup runs, the recreated workbench and chest are
        // found unregistered.
        assertEquals(2, count(out, "Post office created"));
        assertTrue(out.contains("[Alice] [Mailman] This chest is not a mailbox."));
    }
}
