// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryClickEvent): only what this project calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Inventory inventory;
    private final HumanEntity who;
    private final int slot;
    private final InventoryType.SlotType slotType;
    private final boolean right, shift;
    private boolean cancelled;

    /** A click on slot of inventory (the view's top inventory); a left click unless right. */
    public InventoryClickEvent(Inventory inventory, HumanEntity who, int slot, InventoryType.SlotType slotType,
            boolean right, boolean shift) {
        this.inventory = inventory;
        this.who = who;
        this.slot = slot;
        this.slotType = slotType;
        this.right = right;
        this.shift = shift;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    /**
     * Always reads the top inventory at getSlot, whereas Bukkit reads the clicked slot of the
     * view, which may lie in the player's own inventory.
     */
    public ItemStack getCurrentItem() {
        return inventory.getItem(slot);
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isLeftClick() {
        return !right;
    }

    public boolean isShiftClick() {
        return shift;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
