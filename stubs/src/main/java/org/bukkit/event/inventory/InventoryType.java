// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryType): only what this project calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, WORKBENCH, PLAYER;

    public enum SlotType {
        RESULT, CRAFTING, CONTAINER
    }
}
