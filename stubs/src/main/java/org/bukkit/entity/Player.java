// Stand-in for the Bukkit API (org.bukkit.entity.Player): only what this project and the console host call.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

public class Player implements HumanEntity, CommandSender, OfflinePlayer, InventoryHolder {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private boolean op;
    private InventoryView view;
    private Block target;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ops pass every check here, even for permissions declared default false, and no
        // per-player grants exist.
        return op || server.getDefaultPermissions().contains(permission.toLowerCase());
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(inventory, "container.crafting");
    }

    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        view = new InventoryView(inv, inv.getTitle());
        server.printSlots("[" + name + "] opens \"" + inv.getTitle() + "\":", inv);
        return view;
    }

    public void closeInventory() {
        InventoryView v = view;
        if (v != null) {
            view = null;
            server.print("[" + name + "] closes \"" + v.getTitle() + "\"");
            server.getPluginManager().callEvent(new InventoryCloseEvent(v.getTopInventory(), this));
        }
    }

    /**
     * Both arguments are ignored and no sight line is traced: the block given to setTargetBlock,
     * else block 0,0,0 of "world", is returned.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return target != null ? target : server.getWorld("world").getBlockAt(0, 0, 0);
    }

    /**
     * Always 0,0,0 in "world", wherever the player is.
     */
    public Location getLocation() {
        return new Location(server.getWorld("world"), 0, 0, 0);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound);
    }

    public void updateInventory() {
    }

    /** For the console host: the block the player looks at. */
    public void setTargetBlock(Block block) {
        this.target = block;
    }
}
