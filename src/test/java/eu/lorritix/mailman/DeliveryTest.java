/*
 * End-to-end checks of packages. Each test feeds scripted console and player lines through
 * Console.run, which starts from empty test_ tables. It then searches the printed transcript or
 * queries the database. The console command poffice send creates packages without a post office,
 * while the helpers from Console set up the mailboxes and the post office.
 */
package eu.lorritix.mailman;

import static eu.lorritix.mailman.Console.count;
import static eu.lorritix.mailman.Console.mailboxes;
import static eu.lorritix.mailman.Console.postoffice;
import static eu.lorritix.mailman.Console.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * Jobs of the deliveries: opening and unpacking packages, books, the histories, the content view
 * and the delivery task
 */
public class DeliveryTest {

    /**
     * Lines that send n packages of one stone from sender to receiver through the console
     */
    private static String[] sends(int n, String sender, String receiver) {
        // The last argument is the amount, as the "1 5" sends elsewhere show up as STONEx5.
        return Collections.nCopies(n, "console poffice send " + sender + " " + receiver + " 1 1").toArray(new String[0]);
    }

    @Test
    public void unpackingMovesWhatFitsAndEmptyPackagesLeave() throws Exception {
        // Trace: each package holds 5 stone. The first unpack puts 5 into slot 0, and 2240
        // diamonds fill the other 35 slots as 35 stacks of 64. The 57 stone raise slot 0 to 62, so
        // only 2 of the second package fit and 3 stay in it.
        String out = run(mailboxes("Bob"), "console poffice send Bob Bob 1 5", "console poffice send Bob Bob 1 5",
                "Bob /mailman open", "Bob click 0", "Bob click 35", "Bob give DIAMOND 2240", "Bob give STONE 57",
                "Bob /mailman open", "Bob click 1", "Bob click 35", "Bob /mailman open", "Bob click 1", "Bob close", "Bob inv");
        assertTrue(out.contains("[Bob] opens \"Package ID#1\":\n  0=STONEx5\n  35=IRON_PICKAXEx1 \"Unpack\" [Moves the items into your inventory]"));
        assertEquals(1, count(out, "  0=CHESTx1 \"Package\""));
        // Slot 1 appears in all three mailbox views and slot 0 only in the first, so the emptied
        // package left the mailbox while the partly unpacked one stayed.
        assertEquals(3, count(out, "  1=CHESTx1 \"Package\""));
        assertTrue(out.contains("[Bob] opens \"Package ID#2\":\n  0=STONEx3\n"));
        assertTrue(out.contains("[Bob] inventory:\n  0=STONEx64\n"));
    }

    @Test
    public void booksTravelAndAreStoredOnce() throws Exception {
        // The same book goes into post office slots 1 and 2 and is sent as one package;
        // showcontent 7 names an id that no delivery has.
        String out = run(mailboxes("Alice", "Bob"), postoffice(), "Alice write Tale Once|Upon a time", "Alice look 5 64 5",
                "Alice rightclick", "Alice put 0 1", "Alice write Tale Once|Upon a time", "Alice put 0 2", "Alice click 0", "Alice chat Bob",
                "Bob /mailman open", "Bob click 0", "Bob close", "Admin /poffice showcontent 1", "Admin /poffice showcontent 7");
        String book = "=WRITTEN_BOOKx1 book \"Tale\" by Alice: Once | Upon a time";
        assertTrue(out.contains("opens \"Package ID#1\":\n  1" + book + "\n  2" + book));
        assertTrue(out.contains("[Admin] opens \"Delivery #1\":\n  1" + book + "\n  2" + book));
        assertTrue(out.contains("[Admin] [Mailman] Delivery not found."));
        // Two identical books yet one row, so equal books share a stored entry.
        assertEquals("1", Console.sql("SELECT COUNT(*) FROM test_books"));
    }

    @Test
    public void historyPagesThroughTheSentPackages() throws Exception {
        String out = run(mailboxes("Alice", "Bob"), sends(28, "Alice", "Bob"), "Alice /mailman history 3", "Alice /mailman history 4",
                "console poffice history Alice 3");
        assertTrue(out.contains("[Alice] [Mailman] Sent packages, page 3\n[Alice] ReceiverSentReceived\n"));
        // With ten entries per page, page 3 of 28 holds #21 to #28: seven plain lines plus #28,
        // which is flagged with !!! and shows a dash for its received time.
        assertEquals(7, count(out, "[Alice] Bob "));
        assertTrue(out.matches("(?s).*\\[Alice\\] !!! Bob \\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d -\n.*"));
        assertTrue(out.contains("[Alice] [Mailman] Sent packages, page 4\n[Alice] [Mailman] No more entries."));
        assertTrue(out.contains("[console] ID Receiver Via Sent Received\n[console] #21 Bob Postoffice "));
        assertTrue(out.contains("[console] #28 !!! Bob Postoffice "));
    }

    @Test
    public void deliveryTaskDeliversOnceThereIsRoomAndNotifiesOnce() throws Exception {
        // Two packages are unpacked between the two forced runs to free room, and the second run
        // must deliver 28 and 29 without a second notice or sound.
        String out = run(mailboxes("Bob"), sends(29, "Bob", "Bob"), "console poffice forcedelivery",
                "Bob /mailman open", "Bob click 0", "Bob click 35", "Bob /mailman open", "Bob click 1", "Bob click 35",
                "console poffice forcedelivery", "Bob /mailman open");
        assertEquals(2, count(out, "[console] [Mailman] All waiting deliveries were tried."));
        assertEquals(1, count(out, "You have new mail"));
        assertEquals(1, count(out, "[Bob] sound ORB_PICKUP"));
        assertTrue(out.contains("Package ID: 28,"));
        assertTrue(out.contains("Package ID: 29,"));
        assertFalse(out.contains("Exception"));
    }
}
