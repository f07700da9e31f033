// Stand-in for the Bukkit API (org.bukkit.block.BlockState): only what this project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Material getType();

    Location getLocation();
}
