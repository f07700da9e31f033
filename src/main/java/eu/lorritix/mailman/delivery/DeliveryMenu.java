/*
 * Shows one delivery to a player as a 36-slot menu and lets them unpack it. The constructor builds
 * the menu at once from the delivery's items and puts an unpack button in the last slot; openMenu
 * then shows it. Clicking the button moves the items into the player's inventory and keeps
 * whatever did not fit on the delivery. That remainder is then written to the database through
 * DeliveryApi. close closes the menu and then destroys it.
 */
package eu.lorritix.mailman.delivery;

import de.bibercraft.bccore.io.database.BCDatabaseException;

import eu.lorritix.mailman.Mailman;
import eu.lorritix.mailman.MailmanMessage;
import eu.lorritix.mailman.api.DeliveryApi;
import eu.lorritix.mailman.utils.IconMenu;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DeliveryMenu {

    private final static Logger logger = Logger.getLogger(DeliveryMenu.class.getName());
    private final Mailman plugin;
    private final Player player;
    private IconMenu menu;
    private final DeliveryApi deliveryapi;
    private final Delivery delivery;

    public DeliveryMenu(Player player, Delivery delivery, Mailman plugin) throws IOException {
        this.delivery = delivery;
        this.plugin = plugin;
        deliveryapi = plugin.getApiHandler().getDeliveryApi();
        this.player = player;
        createMenu();
    }

    public void openMenu() {
        menu.open(player);
    }

    private void createMenu() throws IOException {
        // The title is the localized package label, then "#", then the id; for example, id 12
        // gives "<label>#12".
        String title = plugin.getMessageHandler().getTextValue(MailmanMessage.PACKAGEID, (String[]) null) + "#" + delivery.getId();
        menu = new IconMenu(title, 36, new IconMenu.OptionClickEventHandler() {
            @Override
            public void onOptionClick(final IconMenu.OptionClickEvent event) {
                // This is set before the name check, so clicks on any other option leave the menu
                // open.
                event.setWillClose(false);
                // The button is matched by its display name, which is the same UNPACK text given
                // to slot 35 below.
                if (event.getName().equals(plugin.getMessageHandler().getTextValue(MailmanMessage.UNPACK, (String[]) null))) {
                    // The item transfer and database update run on the main thread in the next
                    // tick, while the inventory is closed right away.
                    Bukkit.getScheduler().runTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            ItemStack[] content =  menu.getContent();
                            // remain has the same length as content, so each leftover keeps its
                            // slot index and every other entry stays null.
                            ItemStack[] remain = new ItemStack[content.length];
                            // the last slot holds the unpack button and is skipped
                            for (int i = 0; i < content.length-1; i++) {
                                if(content[i]!=null){
                                    // addItem returns the items it could not place, and a
                                    // non-empty result keeps this whole stack in remain.
                                    if(!event.getPlayer().getInventory().addItem(content[i]).isEmpty()){
                                        remain[i] = content[i];
                                    }
                                }
                            }
                            // Only the leftovers become the delivery's content, so an all-null
                            // remain is stored when everything fit.
                            delivery.setContent(remain);
                            try {
                                deliveryapi.updateDeliveryContent(delivery);
                            } catch (BCDatabaseException | IOException | SQLException ex) {
                                logger.log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                    event.getPlayer().closeInventory();
                }
            }
        }, plugin, delivery.getContent(), player)
                .setOption(35, new ItemStack(Material.IRON_PICKAXE, 1), plugin.getMessageHandler().getTextValue(MailmanMessage.UNPACK, (String[]) null), plugin.getMessageHandler().getTextValue(MailmanMessage.UNPACK_TEXT, (String[]) null));
    }

    public void close() {
        menu.close();
        menu.destroy();
    }

}
