// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory): only what this project calls.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final String title;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.type = type;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public InventoryType getType() {
        return type;
    }

    /** A new array holding the slots' stacks (null where empty). */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length + " or less");
        }
        for (int i = 0; i < slots.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    /** Stores a copy of the stack; null or AIR empties the slot. */
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /**
     * Fills similar stacks first, then empty slots. Returns, by argument index, each given stack
     * whose amount was lowered to what did not fit.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int rest = item.getAmount();
            int max = item.getType().getMaxStackSize();
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(item) && slots[s].getAmount() < max) {
                    int n = Math.min(rest, max - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + n);
                    rest -= n;
                }
            }
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (slots[s] == null) {
                    int n = Math.min(rest, max);
                    slots[s] = item.clone();
                    slots[s].setAmount(n);
                    rest -= n;
                }
            }
            if (rest > 0) {
                item.setAmount(rest);
                left.put(i, item);
            }
        }
        return left;
    }
}
