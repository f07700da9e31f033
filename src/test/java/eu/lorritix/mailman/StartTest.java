/*
 * Checks the plug-in's start, its command help and the three APIs other plug-ins use. The first
 * two tests search the printed transcript of a script. The API tests run code inside a script
 * step, where the mailboxes and any package sent by earlier lines already exist. They call the
 * delivery, mailbox and post office APIs directly and check each refusal's message through
 * assertMessage.
 */
package eu.lorritix.mailman;

import static eu.lorritix.mailman.Console.count;
import static eu.lorritix.mailman.Console.mailboxes;
import static eu.lorritix.mailman.Console.run;
import static eu.lorritix.mailman.Console.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.lorritix.mailman.Console.Step;
import eu.lorritix.mailman.api.DeliveryApi;
import eu.lorritix.mailman.api.MailboxApi;
import eu.lorritix.mailman.api.MailmanApiException;
import eu.lorritix.mailman.api.PostofficeApi;
import eu.lorritix.mailman.delivery.Delivery;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

/**
 * The start, the command help and the API for other plug-ins
 */
public class StartTest {

    @Test
    public void startCreatesTheTablesAndSchedulesTheDeliveryTask() throws Exception {
        // The two waits add up to 2399 ticks, in which the delivery task is expected to run
        // exactly once.
        String out = run("wait 1199", "wait 1200");
        assertEquals(1, count(out, "Running Delivertask"));
        // The underscore is escaped because LIKE reads a bare _ as any single character; six
        // tables must carry the test_ prefix.
        assertEquals("6", Console.sql("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'mailman' AND table_name LIKE 'test\\_%'"));
    }

    @Test
    public void helpListsTheSubcommandsTheSenderMayUse() throws Exception {
        // The console may not run the player-only create, and a bare /poffice from the console
        // lists its usage.
        String out = run("Alice /mailman", "Alice /mailman nothing", "Alice /mailman info extra", "Alice /poffice", "Alice /poffice cleanup",
                "console mailman create", "console poffice");
        // create appears in the full lists for /mailman and /mailman nothing; info appears there
        // too and once more on its own, since info extra has one argument too many.
        assertEquals(2, count(out, "[Alice] [Mailman] /mailman create - Makes the chest you look at your mailbox\n"));
        assertEquals(3, count(out, "[Alice] [Mailman] /mailman info - Shows the owner of the mailbox you look at\n"));
        assertFalse(out.contains("[Alice] [Mailman] /poffice"));
        // Both /poffice lines end in the permission error, and no /poffice usage reaches Alice.
        assertEquals(2, count(out, "[Alice] [Mailman] You don't have permission to do this."));
        assertTrue(out.contains("[console] [Mailman] Only a player can use this command."));
        assertTrue(out.contains("[console] [Mailman] /poffice send <sender> <receiver> <id>:[damage] <amount> - Sends a package of an item stack"));
    }

    @Test
    public void deliveryApiCreatesUpdatesAndDeletes() throws Exception {
        run(mailboxes("Alice", "Bob"), "Carol join", step(() -> {
            DeliveryApi api = Console.plugin().getApiHandler().getDeliveryApi();
            MailmanPlayer alice = api.getMailmanPlayer("Alice");
            MailmanPlayer bob = api.getMailmanPlayer(Bukkit.getServer().getPlayer("Bob").getUniqueId());
            assertEquals("Alice", api.getMailmanPlayer(alice.getPlayerID()).getPlayername());
            // Three empty slots make no delivery, so create returns null.
            assertNull(api.create(alice, bob, "Shop", new ItemStack[3]));

            Delivery delivery = api.create(alice, bob, "Shop", new ItemStack[]{new ItemStack(Material.DIAMOND, 2)});
            assertEquals("Shop", api.getDelivery(delivery.getId()).getVia());
            // Creating a delivery gives Bob new mail, and deleting it takes that away again.
            assertTrue(Console.plugin().getMailboxHandler().hasNewMail(bob));
            delivery.setContent(new ItemStack[]{new ItemStack(Material.STONE, 1)});
            api.updateDeliveryContent(delivery);
            assertEquals(Material.STONE, api.getDelivery(delivery.getId()).getContent()[0].getType());
            assertFalse(api.deliver(99));

            api.delete(delivery.getId());
            assertNull(api.getDelivery(delivery.getId()));
            assertFalse(Console.plugin().getMailboxHandler().hasNewMail(bob));
            // Carol has joined but owns no mailbox, so creating a delivery to her throws.
            assertMessage(MailmanMessage.MAILBOX_NOT_EXISTS, () -> api.create(bob, api.getMailmanPlayer("Carol"), "Shop", new ItemStack[]{new ItemStack(Material.STONE, 1)}));
        }));
    }

    @Test
    public void mailboxAndPostofficeApis() throws Exception {
        run(mailboxes("Alice", "Bob"), "console poffice send Alice Bob 1 1", step(() -> {
            MailboxApi api = Console.plugin().getApiHandler().getMailboxApi();
            PostofficeApi postofficeApi = Console.plugin().getApiHandler().getPostofficeApi();
            MailmanPlayer alice = api.getMailmanPlayer("Alice");
            MailmanPlayer bob = api.getMailmanPlayer("Bob");
            Location location = new Location(Bukkit.getServer().getWorld("world"), 3, 64, 3);

            // a package with id 12 before package 1: emptying 1 must leave 12
            ItemStack[] content = api.getMailbox(bob).getContent();
            // The copy of package 1 gets lore naming ID 12 at index 2, goes into slot 0, and
            // package 1 moves to slot 1.
            ItemStack twelve = content[0].clone();
            ItemMeta meta = twelve.getItemMeta();
            meta.setLore(Arrays.asList("Sender: Alice", "Receiver: Bob", "Package ID: 12", "Date: -"));
            twelve.setItemMeta(meta);
            content[1] = content[0];
            content[0] = twelve;
            api.updateMailboxContent(bob, content);
            // "Package ID: 1" is a prefix of "Package ID: 12", so slot 0 survives and slot 1
            // empties only if the ID is matched exactly.
            assertTrue(api.deleteDelivery(bob, Console.plugin().getApiHandler().getDeliveryApi().getDelivery(1)));
            content = api.getMailbox(bob).getContent();
            assertEquals("Package ID: 12", content[0].getItemMeta().getLore().get(2));
            assertNull(content[1]);

            api.create(alice, location, true);
            assertEquals("Alice", api.getMailbox(location).getOwner().getPlayername());
            // A second mailbox at the same location is refused, even for another owner.
            assertMessage(MailmanMessage.MAILBOX_ALREADY_EXISTS, () -> api.create(bob, location, true));
            api.delete(api.getMailbox(location));
            assertNull(api.getMailbox(location));
            assertMessage(MailmanMessage.NOT_A_MAILBOX, () -> api.delete(null));

            postofficeApi.create(location);
            assertNotNull(postofficeApi.getPostoffice(location));
            assertMessage(MailmanMessage.POSTOFFICE_ALREADY_EXISTS, () -> postofficeApi.create(location));
            postofficeApi.delete(postofficeApi.getPostoffice(location));
            assertNull(postofficeApi.getPostoffice(location));
            assertMessage(MailmanMessage.POSTOFFICE_NOT_EXISTS, () -> postofficeApi.delete(null));
        }));
    }

    /**
     * Passes only when the step throws a MailmanApiException with this message; if the step
     * returns, fail() throws an AssertionError, which this catch does not take, and any other
     * exception also propagates.
     */
    private static void assertMessage(MailmanMessage message, Step step) throws Exception {
        try {
            step.run();
            fail();
        } catch (MailmanApiException ex) {
            assertEquals(message, ex.getBcMessage());
        }
    }
}
