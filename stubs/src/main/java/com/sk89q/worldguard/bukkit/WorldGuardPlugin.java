// Stand-in for WorldGuard (com.sk89q.worldguard.bukkit.WorldGuardPlugin): non-operators may not build at blocks the host protects.
package com.sk89q.worldguard.bukkit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private final Set<List<Object>> protectedBlocks = new HashSet<>();

    public boolean canBuild(Player player, Location location) {
        return player.isOp() || !protectedBlocks.contains(key(location));
    }

    /** For the console host: marks the block at this location. */
    public void protect(Location location) {
        protectedBlocks.add(key(location));
    }

    private static List<Object> key(Location l) {
        return Arrays.asList(l.getWorld() == null ? null : l.getWorld().getName(), l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }
}
