package eu.lorritix.mailman;

import de.bibercraft.bccore.io.database.BCDatabaseException;
import de.bibercraft.bccore.message.CoreMessage;

import eu.lorritix.mailman.api.DeliveryApi;
import eu.lorritix.mailman.api.MailmanApiException;
import eu.lorritix.mailman.mailbox.Mailbox;
import eu.lorritix.mailman.postoffice.Postoffice;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Listener Class for Mailman
 */
public class MailmanListener implements Listener {

    /**
     * The Mailman Plugin
     */
    private final Mailman plugin;

    /**
     * Constructor
     *
     * @param plugin Mailman Instance
     */
    public MailmanListener(Mailman plugin) {
        this.plugin = plugin;
    }

    /**
     * Logger for errors
     */
    private static final Logger logger = Logger.getLogger(MailmanListener.class.getName());

    /**
     * Listener Method for 'Joining Player' Event
     *
     * @param e Event
     */
    @EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent e) {
        final Player player = e.getPlayer();
        if (plugin.getPermissionHandler().checkPermission(MailmanPermission.USE, player)) {
            // Register the player when he is not yet known
            // and update the content of his mailbox
            Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

                @Override
                public void run() {
                    // Update Database
                    try {
                        MailmanPlayer mplayer = plugin.getApiHandler().getMailboxApi().getMailmanPlayer(player.getUniqueId());
                        if (mplayer == null) {
                            int id = plugin.getApiHandler().getMailboxApi().insertMailmanPlayer(player);
                            mplayer = new MailmanPlayer(id, player);
                        }
                        plugin.getApiHandler().getMailboxApi().updateMailboxContent(mplayer, null);

                        if (plugin.getMailboxHandler().hasNewMail(mplayer)) {
                            plugin.getMessageHandler().sendInfoMsg(MailmanMessage.NEW_MAIL, player, (String[]) null);
                        }
                    } catch (SQLException | IOException | BCDatabaseException ex) {
                        logger.log(Level.SEVERE, null, ex);
                    }

                    // Close any Inventories
                    plugin.getPostofficeHandler().closeOpenPostoffice(player);
                    plugin.getMailboxHandler().closeOpenMailbox(player);
                    plugin.getDeliveryHandler().closeOpenDelivery(player);
                }
            });
        }
    }

    /**
     * Listener Method for the 'Interact with Block' Event (to open Mailbox and
     * Postoffice)
     *
     * @param e Event
     */
    @EventHandler
    public void onPlayerInteractEvent(PlayerInteractEvent e) {
        mailboxOpenEvent(e);
        postamtOpenEvent(e);
    }

    /**
     * Listener Method for the 'Close Inventory' Event
     *
     * @param e Event
     */
    @EventHandler
    public void onInventoryCloseEvent(InventoryCloseEvent e) {
        mailboxCloseEvent(e);
        postamtCloseEvent(e);
        deliveryCloseEvent(e);
    }

    /**
     * Listener Method for the 'Clicking in Inventory' Event
     *
     * @param e Event
     */
    @EventHandler
    public void onPlayerInventoryClickEvent(InventoryClickEvent e) {
        postamtClickEvent(e);
        playerInventoryClickEvent(e);
    }

    /**
     * Listener Method for the 'Write something in Chat' Event
     *
     * @param e Event
     */
    @EventHandler
    public void onPlayerChatEvent(AsyncPlayerChatEvent e) {
        // Check if Player is in message write mode
        if (!plugin.getDeliveryHandler().hasPendingDelivery(e.getPlayer().getName())) {
            return;
        }

        // Do not show message in chat
        e.setCancelled(true);

        final Player player = e.getPlayer();

        // check if player has enough funds to send package
        if (plugin.getEconomy() != null && !plugin.getEconomy().has(player, plugin.getConfig().getDouble("price-normal"))) {
            plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NOT_ENOUGH_MONEY, player, (String[]) null);
            plugin.getDeliveryHandler().givePendingDeliveryBack(player, plugin.getDeliveryHandler().removePendingDelivery(player.getName()));
            return;
        }

        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

            @Override
            public void run() {
                //Reads all Content from temporary Package
                final ItemStack[] delivery = plugin.getDeliveryHandler().removePendingDelivery(player.getName());
                try {
                    //Creates Package in Database, sets Sender and Receiver
                    plugin.getApiHandler().getDeliveryApi().create(plugin.getApiHandler().getDeliveryApi().getMailmanPlayer(player.getUniqueId()),
                            plugin.getApiHandler().getDeliveryApi().getMailmanPlayer(e.getMessage()),
                            "Mailman", delivery);

                    // ok, managed to send package. so take money from the player now.
                    if (plugin.getEconomy() != null) {
                        plugin.getEconomy().withdrawPlayer(player,
                                plugin.getConfig().getDouble("price-normal"));
                    }

                    //Deletes Package from temporary List
                    plugin.getDeliveryHandler().removePendingDelivery(player.getName());

                    //Confirmation Message
                    plugin.getMessageHandler().sendSuccessMsg(MailmanMessage.PACKAGE_SENT, e.getPlayer(), (String[]) null);
                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.PISTON_EXTEND, 1, 0);
                } catch (BCDatabaseException | SQLException | IOException ex) {
                    // No money was taken here => no need to refund here, but the items go back
                    logger.log(Level.SEVERE, null, ex);
                    plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, e.getPlayer(), (String[]) null);
                    plugin.getDeliveryHandler().givePendingDeliveryBack(player, delivery);
                } catch (MailmanApiException ex) {
                    // something is wrong, so give package back to player
                    plugin.getMessageHandler().sendErrorMsg(ex.getBcMessage(), e.getPlayer(), (String[]) null);
                    plugin.getDeliveryHandler().givePendingDeliveryBack(player, delivery);
                }
            }
        });

    }

    /**
     * Listener Method for the 'Block broken' Event Method checks, if the broken
     * block is a mailbox or a postoffice
     *
     * @param e Event
     */
    @EventHandler
    public void onBlockDestruction(BlockBreakEvent e) {
        final Material type = e.getBlock().getType();
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

            @Override
            public void run() {
                try {
                    Mailbox mbox = plugin.getApiHandler().getMailboxApi().getMailbox(e.getBlock().getLocation());
                    Postoffice poffice = plugin.getApiHandler().getPostofficeApi().getPostoffice(e.getBlock().getLocation());

                    if (type.equals(Material.CHEST) && mbox != null) {
                        plugin.getApiHandler().getMailboxApi().delete(mbox);
                    }
                    if (type.equals(Material.WORKBENCH) && poffice != null) {
                        plugin.getApiHandler().getPostofficeApi().delete(poffice);
                    }
                } catch (SQLException | BCDatabaseException | IOException ex) {
                    plugin.getMessageHandler().sendErrorMsg(MailmanMessage.DATABASE_ERROR, e.getPlayer(), new String[0]);
                    logger.log(Level.SEVERE, null, ex);
                } catch (MailmanApiException ex) {
                    plugin.getMessageHandler().sendErrorMsg(ex.getBcMessage(), e.getPlayer(), new String[0]);
                }
            }
        });
    }

    /**
     * Method for the 'Mailbox opens' Event Method checks, if block clicked on
     * is a mailbox, if player has permission, and opens deliverylist of player
     *
     * @param e Event
     */
    public void mailboxOpenEvent(PlayerInteractEvent e) {
        try {
            // check what block was clicked on
            Block clickedBlock = e.getClickedBlock();

            // Did player not click on something?
            if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
                return;
            }

            // Is it a mailbox (at least, is it a chest)
            Mailbox mbox = plugin.getApiHandler().getMailboxApi().getMailbox(clickedBlock.getLocation());
            if (!e.getClickedBlock().getType().equals(Material.CHEST) || mbox == null) {
                return;
            }

            // player wants to open a mailbox.
            // -> check if the player may use this mailbox
            if (plugin.getMailboxHandler().canUseMailbox(e.getPlayer(), mbox)) {
                Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            plugin.getMailboxHandler().openMailbox(e.getPlayer(), mbox);
                        } catch (IOException ex) {
                            logger.log(Level.SEVERE, null, ex);
                        }
                    }
                });
            } else {
                // player may not use this mailbox, so check for 'use' permission
                if (plugin.getPermissionHandler().checkPermission(MailmanPermission.USE, e.getPlayer().getUniqueId())) {
                    // has permission
                    plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NOT_YOUR_MAILBOX, e.getPlayer(), (String[]) null);
                } else {
                    plugin.getCorePlugin().getMessageHandler().sendErrorMsg(CoreMessage.NO_PERMISSION, e.getPlayer(), (String[]) null);
                }
            }

            e.setCancelled(true);
        } catch (SQLException | BCDatabaseException | IOException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Method for the 'Postofffice opens' Event Method checks, if block clicked
     * on is a postoffice, if player has permission, and creates sendmenu for
     * player
     *
     * @param e Event
     */
    public void postamtOpenEvent(PlayerInteractEvent e) {
        try {
            // Did player not right-click on a workbench?
            if (!(e.getAction() == Action.RIGHT_CLICK_BLOCK
                    && e.getClickedBlock().getType().equals(Material.WORKBENCH))) {
                return;
            }

            // Is it a postoffice
            Postoffice poffice = plugin.getApiHandler().getPostofficeApi().getPostoffice(e.getClickedBlock().getLocation());
            if (poffice == null) {
                return;
            }

            // player wants to open a postoffice.
            // -> check for 'use' permission
            if (plugin.getPermissionHandler().checkPermission(MailmanPermission.USE, e.getPlayer().getUniqueId())) {
                Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

                    @Override
                    public void run() {
                        plugin.getPostofficeHandler().openPostoffice(e.getPlayer());
                    }
                });
            } else {
                // player has no permission to use postoffice
                plugin.getCorePlugin().getMessageHandler().sendErrorMsg(CoreMessage.NO_PERMISSION, e.getPlayer(), (String[]) null);
            }

            e.setCancelled(true);
        } catch (SQLException | BCDatabaseException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Method for the 'Mailbox closes' Event Method checks, if inventory closed
     * was a mailbox and removes the open Inventory from internal hashmap
     *
     * @param e Event
     */
    public void mailboxCloseEvent(InventoryCloseEvent e) {
        // Does the heading contain the mailbox title
        if (e.getInventory().getName().contains(plugin.getMessageHandler().getTextValue(MailmanMessage.MAILBOX, (String[]) null))) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

                @Override
                public void run() {
                    plugin.getMailboxHandler().closeOpenMailbox((Player) e.getPlayer());
                }
            });
        }
    }

    /**
     * Event for 'Postoffice closes' Event Method checks, if inventory closed
     * was a sendmenu
     *
     * @param e Event
     */
    public void postamtCloseEvent(InventoryCloseEvent e) {
        final Player player = (Player) e.getPlayer();

        //Removes Postoffice from Hashmap, and gives player items from removed postoffice
        Postoffice removeOpenPostoffice = plugin.getPostofficeHandler().closeOpenPostoffice(player);
        //Checks if inventory closed from player was a postoffice
        if (removeOpenPostoffice == null) {
            return;
        }

        // Checks if player clicked on 'Send'
        if (removeOpenPostoffice.isSent()) {
            return;
        }

        PlayerInventory inventory = player.getInventory();

        for (ItemStack is : e.getInventory().getContents()) {
            //Check if current item is not null
            if (is == null) {
                continue;
            }

            // Dont give player the 'Send' Button
            if (is.hasItemMeta() && is.getItemMeta().hasDisplayName()
                    && is.getItemMeta().getDisplayName().equals(
                            plugin.getMessageHandler().getTextValue(MailmanMessage.SEND, (String[]) null))) {
                continue;
            }

            // give the item to the player
            inventory.addItem(is);
        }

        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

            @Override
            public void run() {
                player.updateInventory();
            }
        }, 1);
    }

    /**
     * Event for 'Delivery Content is closed'-Event Method checks, if inventory
     * closed was a delivery content inventory, and closes it
     *
     * @param e Event
     */
    public void deliveryCloseEvent(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        if (plugin.getDeliveryHandler().hasOpenDelivery(player) && e.getInventory().getTitle().contains(plugin.getMessageHandler().getTextValue(MailmanMessage.PACKAGEID, (String[]) null))) {
            plugin.getDeliveryHandler().closeOpenDelivery(player);
        }
    }

    /**
     * Event for 'Player clicks in inventory' Listener-Method, if a player
     * clicks on an item inside his inventory has no effect at the moment, if he
     * clicks on a mailbox, it will generate a delivery content view for the
     * item
     *
     * @param e Event
     */
    public void playerInventoryClickEvent(InventoryClickEvent e) {
        //Checks if player left-clicked in a mailbox inventory
        if (e.isLeftClick() && e.getInventory().getName().contains(plugin.getMessageHandler().getTextValue(MailmanMessage.MAILBOX, (String[]) null))
                && e.getWhoClicked() instanceof Player) {

            final ItemStack currentItem = e.getCurrentItem();
            final Player player = (Player) e.getWhoClicked();
            Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

                @Override
                public void run() {
                    //Checks if clicked item was a package
                    int deliveryID = plugin.getDeliveryHandler().getDeliveryId(currentItem);
                    if (deliveryID != -1) {
                        try {
                            //opens inventory with items from given package
                            plugin.getMailboxHandler().closeOpenMailbox(player);
                            plugin.getDeliveryHandler().openDeliverymenu(player, deliveryID);
                        } catch (SQLException | IOException | BCDatabaseException ex) {
                            logger.log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
            e.setCancelled(true);
        }
    }

    /**
     * Event for 'Player clicks in Sendmenu' Listener-Method to check which part
     * of the menu was clicked
     *
     * @param e Event
     */
    public void postamtClickEvent(InventoryClickEvent e) {
        final Player player = (Player) e.getWhoClicked();

        //Checks if Player has opened Postoffice
        if (!plugin.getPostofficeHandler().hasOpenPostoffice(player)) {
            return;
        }

        //Checks what part of the inventory was clicked from player
        if (e.getSlotType().equals(InventoryType.SlotType.RESULT)) {
            //Cancels the click on the send button
            e.setCancelled(true);

            Bukkit.getScheduler().runTask(plugin, new Runnable() {

                @Override
                public void run() {
                    //Destroy Postoffice
                    Postoffice po = plugin.getPostofficeHandler().closeOpenPostoffice(player);
                    if (po == null) {
                        return;
                    }

                    //Extracts Content from Postoffice -> Items for new Package
                    ItemStack[] content = po.getContent();
                    //removes send button from list, otherwise it would give the player the send button back
                    content[0] = null;
                    if (DeliveryApi.isEmpty(content)) {
                        return;
                    }

                    // is there a price for sending a package?
                    if (plugin.getEconomy() != null) {
                        // yes, does the player have enough money?
                        if (!plugin.getEconomy().has(player, plugin.getConfig().getDouble("price-normal"))) {
                            // no money? No package!
                            plugin.getMessageHandler().sendErrorMsg(MailmanMessage.NOT_ENOUGH_MONEY, player, (String[]) null);
                            player.closeInventory();
                            plugin.getDeliveryHandler().givePendingDeliveryBack(player, content);
                            return;
                        }
                        // the price is taken once the package is sent
                    }

                    //Package state -> Player waits for entering Chatsentence
                    po.setSent();

                    //Closes Postofficetable
                    player.closeInventory();

                    //Adds temporary Package to a list
                    plugin.getDeliveryHandler().addNewPendingDelivery(player.getName(), content);

                    //Message -> Enter receiver name
                    plugin.getMessageHandler().sendInfoMsg(MailmanMessage.ENTER_RECEIVER, player, (String[]) null);
                }
            });
            return;
        }
        if (e.isShiftClick()) {
            e.setCancelled(true);
        }
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

            @Override
            public void run() {
                player.updateInventory();
            }
        });
    }
}
