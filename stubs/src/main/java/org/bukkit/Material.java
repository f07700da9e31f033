// Stand-in for the Bukkit API (org.bukkit.Material): only the constants this project and its console input use, with their 1.8 ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), WOOL(35), CHEST(54), WORKBENCH(58), IRON_PICKAXE(257, 1), DIAMOND(264),
    MINECART(328, 1), BED(355, 1), WRITTEN_BOOK(387, 16);

    private final int id;
    private final int maxStack;

    Material(int id) {
        this(id, 64);
    }

    Material(int id, int maxStack) {
        this.id = id;
        this.maxStack = maxStack;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
