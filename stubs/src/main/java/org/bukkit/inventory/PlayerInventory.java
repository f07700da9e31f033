// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): a player's 36 slots.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public PlayerInventory(InventoryHolder holder) {
        super(holder, InventoryType.PLAYER, 36, "container.inventory");
    }
}
