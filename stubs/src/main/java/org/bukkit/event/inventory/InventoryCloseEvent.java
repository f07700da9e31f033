// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryCloseEvent): only what this project calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
    private final Inventory inventory;
    private final HumanEntity player;

    /**
     * Takes the inventory and player directly, where Bukkit's event is built from an
     * InventoryView.
     */
    public InventoryCloseEvent(Inventory inventory, HumanEntity player) {
        this.inventory = inventory;
        this.player = player;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
