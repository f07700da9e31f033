// Stand-in for the BCCore library (de.bibercraft.bccore.utils.LocationConverter).
package de.bibercraft.bccore.utils;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Turns a block location into the string "world;x;y;z" and back.
 */
public class LocationConverter {

    public static String getString(Location location) {
        return location.getWorld().getName() + ";" + location.getBlockX() + ";" + location.getBlockY() + ";" + location.getBlockZ();
    }

    public static Location getLocation(String string, Plugin plugin) {
        String[] parts = string.split(";");
        return new Location(plugin.getServer().getWorld(parts[0]),
                Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }
}
