// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): only what this project calls; Serializable for the object streams.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Material type;
    private int amount;
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    @Deprecated
    public ItemStack(int typeId, int amount, short damage) {
        this(Material.getMaterial(typeId), amount, damage);
        if (type == null) {
            throw new IllegalArgumentException("No material with id " + typeId + " in this stand-in");
        }
    }

    private ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public boolean hasItemMeta() {
        // Any meta that has been set counts here, even an empty one; Bukkit's hasItemMeta asks its
        // item factory, which treats an empty meta as none, and that also changes isSimilar.
        return meta != null;
    }

    /** A copy of the meta; a new empty one (a BookMeta for a written book) when none is set. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        // An AIR stack also gets a new ItemMeta here, where Bukkit gives null for AIR.
        return type == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
    }

    public void setItemMeta(ItemMeta m) {
        meta = m == null ? null : m.clone();
    }

    public boolean isSimilar(ItemStack o) {
        return o != null && type == o.type && durability == o.durability && Objects.equals(meta, o.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount, durability);
        c.meta = meta == null ? null : meta.clone();
        return c;
    }
}
