// Stand-in for the Bukkit API (org.bukkit.block.Block): a live view of one position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block implements BlockState {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockState getState() {
        return this;
    }

    public void setType(Material m) {
        world.setType(x, y, z, m);
    }
}
