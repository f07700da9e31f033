package eu.lorritix.mailman.utils;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * A menu view: clicks in it are cancelled, and a click on an option (a named button) is handed to
 * its OptionClickEventHandler
 */
public class IconMenu implements Listener {

    private final Inventory inventory;
    private final String[] optionNames;
    private final OptionClickEventHandler handler;
    private final Player player;

    public IconMenu(String name, int size, OptionClickEventHandler handler, Plugin plugin, ItemStack[] content, Player player) {
        this.handler = handler;
        this.player = player;
        this.optionNames = new String[size];
        this.inventory = Bukkit.getServer().createInventory(player, size, name);
        if (content != null) {
            inventory.setContents(Arrays.copyOf(content, Math.min(content.length, size)));
        }
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Puts a button into a slot
     *
     * @param position the slot
     * @param icon the item shown
     * @param name the name of the button, handed on when it is clicked
     * @param info the lore lines
     * @return this menu
     */
    public IconMenu setOption(int position, ItemStack icon, String name, String... info) {
        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(info));
        icon.setItemMeta(meta);
        optionNames[position] = name;
        inventory.setItem(position, icon);
        return this;
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    /**
     * Closes the view of this menu when the player still has it open
     */
    public void close() {
        if (player.getOpenInventory().getTopInventory() == inventory) {
            player.closeInventory();
        }
    }

    /**
     * Stops listening for clicks
     */
    public void destroy() {
        HandlerList.unregisterAll(this);
    }

    public ItemStack[] getContent() {
        return inventory.getContents();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory() != inventory) {
            return;
        }
        event.setCancelled(true);
        int slot = event.getSlot();
        if (slot >= 0 && slot < optionNames.length && optionNames[slot] != null) {
            OptionClickEvent e = new OptionClickEvent((Player) event.getWhoClicked(), optionNames[slot]);
            handler.onOptionClick(e);
            if (e.willClose) {
                e.getPlayer().closeInventory();
            }
        }
    }

    public interface OptionClickEventHandler {

        void onOptionClick(OptionClickEvent event);
    }

    /**
     * A click on an option of the menu
     */
    public static class OptionClickEvent {

        private final Player player;
        private final String name;
        private boolean willClose = true;

        public OptionClickEvent(Player player, String name) {
            this.player = player;
            this.name = name;
        }

        public Player getPlayer() {
            return player;
        }

        public String getName() {
            return name;
        }

        public void setWillClose(boolean willClose) {
            this.willClose = willClose;
        }
    }
}
