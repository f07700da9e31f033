// Stand-in for the Bukkit API (org.bukkit.Server): only what this project and the console host call.
package org.bukkit;

import java.io.PrintStream;
import java.util.*;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Bukkit, where Server is an interface, this is a concrete class that also keeps the
 * players, worlds and default permissions the console host sets up, and prints all output to one
 * stream.
 */
public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<Player> online = new LinkedHashSet<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(PrintStream out) {
        this.out = out;
    }

    /**
     * Only the exact, case-sensitive name of an online player matches here, whereas Bukkit also
     * matches a player whose name starts with the given text, ignoring case.
     */
    public Player getPlayer(String name) {
        Player p = players.get(name);
        return p != null && online.contains(p) ? p : null;
    }

    public Player getPlayer(UUID id) {
        for (Player p : online) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return player(name);
    }

    /**
     * Any type but WORKBENCH gives 27 slots titled "Chest" here, whereas Bukkit takes the size and
     * title from the type.
     */
    public Inventory createInventory(InventoryHolder holder, InventoryType type) {
        boolean bench = type == InventoryType.WORKBENCH;
        return new Inventory(holder, type, bench ? 10 : 27, bench ? "Crafting" : "Chest");
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9");
        }
        return new Inventory(holder, InventoryType.CHEST, size, title);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    // ---- for the console host ----

    /** The Player object known by this name, made (not online) if unknown. */
    public Player player(String name) {
        Player p = players.get(name);
        if (p == null) {
            p = new Player(this, name);
            players.put(name, p);
        }
        return p;
    }

    public boolean isOnline(Player p) {
        return online.contains(p);
    }

    public void setOnline(Player p) {
        online.add(p);
    }

    public void addWorld(World w) {
        worlds.put(w.getName(), w);
    }

    /** Permissions that plugin.yml declares with default: true. */
    public Set<String> getDefaultPermissions() {
        return defaultPermissions;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PrintStream getOut() {
        return out;
    }

    /** Prints one line, colour codes stripped. */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    /** Prints a line, then the stack trace of t. */
    public void report(String line, Throwable t) {
        print(line);
        t.printStackTrace(out);
    }

    /** Prints the header, then one line per non-empty slot. */
    public void printSlots(String header, Inventory inv) {
        print(header);
        ItemStack[] items = inv.getContents();
        for (int i = 0; i < items.length; i++) {
            ItemStack is = items[i];
            if (is == null) {
                continue;
            }
            StringBuilder sb = new StringBuilder("  " + i + "=" + is.getType()
                    + (is.getDurability() != 0 ? ":" + is.getDurability() : "") + "x" + is.getAmount());
            if (is.hasItemMeta()) {
                ItemMeta m = is.getItemMeta();
                if (m.hasDisplayName()) {
                    sb.append(" \"").append(m.getDisplayName()).append('"');
                }
                if (m.getLore() != null) {
                    sb.append(" [").append(String.join(", ", m.getLore())).append(']');
                }
                if (m instanceof BookMeta) {
                    BookMeta b = (BookMeta) m;
                    sb.append(" book \"").append(b.getTitle()).append("\" by ").append(b.getAuthor())
                            .append(": ").append(String.join(" | ", b.getPages()));
                }
            }
            print(sb.toString());
        }
    }
}
