// Stand-in for the Bukkit API (org.bukkit.Location): only what this project calls.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Coordinates are fixed and there is no yaw or pitch, unlike Bukkit's mutable Location.
 */
public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }
}
