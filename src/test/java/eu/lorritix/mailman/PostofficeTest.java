/*
 * Drives scripted server sessions through the Console helpers and checks the printed transcript
 * for the post office's jobs: the workbench menu with its Send button, sending a package for a
 * fee, giving items back when a send fails, creating and destroying post offices, and the
 * console's send command. Each test builds one script from setup helpers and plain action lines,
 * runs it, then counts or searches expected text in the output. One test also queries the
 * deliveries table, and two run SQL inside a script step.
 */
package eu.lorritix.mailman;

import static eu.lorritix.mailman.Console.count;
import static eu.lorritix.mailman.Console.mailboxes;
import static eu.lorritix.mailman.Console.postoffice;
import static eu.lorritix.mailman.Console.run;
import static eu.lorritix.mailman.Console.send;
import static eu.lorritix.mailman.Console.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Jobs of the post offices: the send menu, sending, closing unsent, create and destroy, the admin's
 * send
 */
public class PostofficeTest {

    @Test
    public void postofficeMenuHasTheSendButtonUnlessAPackageWaits() throws Exception {
        // Admin opens and closes the menu; Bob, with 10 money and 3 stones, right-clicks the block
        // at 5 64 5, puts a stack into the menu, clicks Send in slot 0, then right-clicks again
        // while his package waits for a receiver.
        String out = run(postoffice(), "Admin /poffice open", "Admin close",
                "money Bob 10", "Bob give STONE 3", "Bob look 5 64 5", "Bob rightclick", "Bob put 0 1", "Bob click 0", "Bob rightclick");
        // Two Send menus, Admin's and Bob's first; Bob's second right-click must open nothing, so
        // he has one opening in all.
        assertEquals(2, count(out, "opens \"Crafting\":\n  0=MINECARTx1 \"Send\""));
        assertEquals(1, count(out, "[Bob] opens"));
        assertTrue(out.contains("[Bob] [Mailman] Enter the name of the receiver in chat"));
    }

    @Test
    public void sentPackageLandsInTheReceiversMailbox() throws Exception {
        String out = run(mailboxes("Alice", "Bob"), postoffice(), "Alice give STONE 10", "money Alice 1", send("Alice", "Bob", 1), "Bob /mailman open");
        // The fee is taken in the same step: Alice's balance of 1 drops to 0.0 before the success
        // message.
        assertTrue(out.contains("[Alice] closes \"Crafting\"\n[Alice] [Mailman] Enter the name of the receiver in chat\n"
                + "[economy] Alice 0.0\n[Alice] [Mailman] The package was sent.\n[Alice] sound PISTON_EXTEND"));
        // The chat line naming the receiver is not printed as ordinary chat.
        assertFalse(out.contains("<Alice> Bob"));
        assertTrue(out.contains("[Bob] opens \"Bob's Mailbox\":\n  0=CHESTx1 \"Package\" [Sender: Alice, Receiver: Bob, Package ID: 1, Date: "));
        assertEquals("1", Console.sql("SELECT COUNT(*) FROM test_deliveries WHERE sender_id = 1 AND receiver_id = 2 AND content = originalcontent AND via = 'Mailman'"));
    }

    @Test
    public void unsendablePackagesGoBackOrAreNotCharged() throws Exception {
        // Only the first three steps of a send, so the script can change the balance or drop the
        // table between the Send click and the chat naming the receiver.
        String[] openAndFill = Arrays.copyOf(send("Alice", "Alice", 1), 3);
        String out = run(mailboxes("Alice"), postoffice(), "Alice give STONE 10", send("Alice", "Nobody", 1), "Alice inv",
                send("Alice", "Bob", 0), "money Alice 0", send("Alice", "Bob", 1), "Alice inv",
                "money Alice 1", openAndFill, "Alice click 0", "money Alice 0", "Alice chat Alice", "Alice chat hello", "Alice inv",
                "money Alice 1", openAndFill, "Alice click 0", step(() -> Console.sql("DROP TABLE test_deliveries")), "Alice chat Alice", "Alice inv");
        assertTrue(out.contains("[Alice] [Mailman] The receiver has no mailbox.\n[Alice] inventory:\n  0=STONEx10"));
        // Of the five send attempts in the script, only three reach the receiver prompt.
        assertEquals(3, count(out, "Enter the name of the receiver in chat\n"));
        assertFalse(out.contains("Alice 89.0"));
        // With no money, "Bob" still appears as ordinary chat after the refusal, and the ten
        // stones are back.
        assertTrue(out.contains("[Alice] [Mailman] You don't have enough money.\n<Alice> Bob\n[Alice] inventory:\n  0=STONEx10"));
        // Here the balance drops after the Send click: the chat naming Alice is not printed, the
        // next chat is ordinary again, and the stones come back.
        assertTrue(out.contains("[Alice] [Mailman] You don't have enough money.\n<Alice> hello\n[Alice] inventory:\n  0=STONEx10"));
        // Dropping the deliveries table makes the send fail, and the items still go back.
        assertTrue(out.contains("[Alice] [Mailman] A database error occurred.\n[Alice] inventory:\n  0=STONEx10"));
        assertEquals(0, count(out, "The package was sent."));
    }

    @Test
    public void closingTheMenuUnsentGivesTheItemsBack() throws Exception {
        String out = run(postoffice(), "Bob give STONE 10", "Bob look 5 64 5", "Bob rightclick", "Bob put 0 1", "Bob inv", "Bob close", "Bob inv");
        assertTrue(out.contains("[Bob] inventory:\n[Bob] closes \"Crafting\"\n[Bob] inventory:\n  0=STONEx10\n"));
    }

    @Test
    public void createAndDestroyPostoffices() throws Exception {
        String out = run(postoffice(), "Admin /poffice create", "Admin /poffice destroy", "Admin /poffice destroy",
                "Admin look 1 1 1", "Admin /poffice create");
        // The first expected message comes from the setup creating a post office where Admin
        // looks; each command here then gets one of the other four answers in order.
        assertTrue(out.contains("[Admin] [Mailman] Post office created.\n[Admin] [Mailman] There is already a post office here.\n"
                + "[Admin] [Mailman] Post office destroyed.\n[Admin] [Mailman] This workbench is not a post office.\n"
                + "[Admin] [Mailman] You have to look at a workbench."));
    }

    @Test
    public void consoleSendsAPackageOfAnItemStack() throws Exception {
        // The id:damage form 35:14 gives the WOOL:14 stack of 3 seen in the package; the send to
        // Carol fails because Carol has no mailbox.
        String out = run(mailboxes("Bob"), step(() -> Console.sql("DELETE FROM test_mailboxcontent")), "console poffice send Bob Bob 35:14 3",
                "Bob join", "console poffice forcedelivery", "console poffice send Bob Carol 1 1", "Bob /mailman open", "Bob click 0");
        assertEquals(1, count(out, "[console] [Mailman] The package was sent."));
        assertTrue(out.contains("[console] [Mailman] The receiver has no mailbox."));
        assertTrue(out.contains("opens \"Package ID#1\":\n  0=WOOL:14x3\n  35=IRON_PICKAXEx1 \"Unpack\""));
    }
}
