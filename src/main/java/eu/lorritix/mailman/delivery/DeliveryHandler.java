package eu.lorritix.mailman.delivery;

import de.bibercraft.bccore.io.database.BCDatabaseException;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.MailmanPlayer;
import eu.lorritix.mailman.api.MailmanApiException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps the packages that wait for their receiver's name and the open package views
 */
public class DeliveryHandler {

    private static final Logger logger = Logger.getLogger(DeliveryHandler.class.getName());

    private final Mailman plugin;
    private final DeliveryTask deliveryTask;
    /**
     * Content of the packages whose sender has still to name the receiver, by sender name
     */
    private final HashMap<String, ItemStack[]> pendingDeliveries = new HashMap<>();
    private final HashMap<Player, DeliveryMenu> openDeliveryMenus = new HashMap<>();

    public DeliveryHandler(Mailman plugin) {
        this.plugin = plugin;
        this.deliveryTask = new DeliveryTask(plugin);
    }

    public DeliveryTask getDeliveryTask() {
        return deliveryTask;
    }

    public void addNewPendingDelivery(String playername, ItemStack[] content) {
        pendingDeliveries.put(playername, content);
    }

    public boolean hasPendingDelivery(String playername) {
        return pendingDeliveries.containsKey(playername);
    }

    public ItemStack[] removePendingDelivery(String playername) {
        return pendingDeliveries.remove(playername);
    }

    /**
     * Puts the items of a package that could not be sent back into the player's inventory, on the
     * server's main thread
     */
    public void givePendingDeliveryBack(final Player player, final ItemStack[] content) {
        Bukkit.getScheduler().runTask(plugin, new Runnable() {

            @Override
            public void run() {
                for (ItemStack is : content) {
                    if (is != null) {
                        player.getInventory().addItem(is);
                    }
                }
            }
        });
    }

    public void openDeliverymenu(Player player, int deliveryId) throws SQLException, IOException, BCDatabaseException {
        Delivery delivery = plugin.getApiHandler().getDeliveryApi().getDelivery(deliveryId);
        if (delivery != null) {
            DeliveryMenu menu = new DeliveryMenu(player, delivery, plugin);
            openDeliveryMenus.put(player, menu);
            menu.openMenu();
        }
    }

    public boolean hasOpenDelivery(Player player) {
        return openDeliveryMenus.containsKey(player);
    }

    public void closeOpenDelivery(Player player) {
        DeliveryMenu menu = openDeliveryMenus.remove(player);
        if (menu != null) {
            menu.close();
        }
    }

    /**
     * @param is an item of a mailbox
     * @return the id on the package's PACKAGEID lore line, or -1 when it is no package
     */
    public int getDeliveryId(ItemStack is) {
        if (is == null || !is.hasItemMeta() || !is.getItemMeta().hasLore()) {
            return -1;
        }
        String prefix = plugin.getMessageHandler().getTextValue(MailmanMessage.PACKAGEID, (String[]) null) + ": ";
        List<String> lore = is.getItemMeta().getLore();
        for (String line : lore) {
            if (line.startsWith(prefix) && line.substring(prefix.length()).matches("[0-9]+")) {
                return Integer.parseInt(line.substring(prefix.length()));
            }
        }
        return -1;
    }

    /**
     * Sends a package of one item stack at once
     */
    public void instantSend(MailmanPlayer sender, MailmanPlayer receiver, int id, short damage, int amount) throws MailmanApiException, BCDatabaseException, SQLException {
        @SuppressWarnings("deprecation")
        ItemStack is = new ItemStack(id, amount, damage);
        try {
            plugin.getApiHandler().getDeliveryApi().create(sender, receiver, "Postoffice", new ItemStack[]{is});
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "[Mailman] ", ex);
        }
    }
}
