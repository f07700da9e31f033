// Stand-in for the Bukkit API (org.bukkit.World): block positions to materials, AIR elsewhere.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;

/**
 * A class that stores only materials by position, unlike Bukkit's World interface; a position
 * never set reads as AIR.
 */
public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    // ---- for Block and the console host ----

    public Material getType(int x, int y, int z) {
        Material m = blocks.get(Arrays.asList(x, y, z));
        return m == null ? Material.AIR : m;
    }

    public void setType(int x, int y, int z, Material m) {
        if (m == null || m == Material.AIR) {
            blocks.remove(Arrays.asList(x, y, z));
        } else {
            blocks.put(Arrays.asList(x, y, z), m);
        }
    }
}
