// The console host: starts a stand-in server with one plug-in and plays the lines of standard input against it (see STANDIN.md).
package consolehost;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.*;
import java.util.logging.Formatter;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleHost {
    private final Server server;
    private final World world = new World("world");
    private final MemoryEconomy economy;
    private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();

    private ConsoleHost(Server server) {
        this.server = server;
        this.economy = new MemoryEconomy(server);
    }

    /** args[0]: the plug-in jar; args[1]: the plugins folder (default "plugins"). */
    public static void main(String[] args) throws IOException {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                ConsoleHost.class.getClassLoader());
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        run(loader, new File(args.length > 1 ? args[1] : "plugins"),
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), out);
        out.flush();
    }

    /** One whole run on a fresh server: load and enable the plug-in, play every line of in, disable it. */
    public static void run(ClassLoader pluginLoader, File pluginsFolder, BufferedReader in, PrintStream out)
            throws IOException {
        Server server = new Server(out);
        Bukkit.setServer(server);
        installLogHandler(server);
        new ConsoleHost(server).play(pluginLoader, pluginsFolder, in);
        out.flush();
    }

    private static void installLogHandler(final Server server) {
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        root.setLevel(Level.INFO);
        root.addHandler(new Handler() {
            private final Formatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord r) {
                if (isLoggable(r)) {
                    server.print("[" + r.getLevel().getName() + "] " + formatter.formatMessage(r));
                    if (r.getThrown() != null) {
                        r.getThrown().printStackTrace(server.getOut());
                    }
                }
            }

            @Override
            public void flush() {
                server.getOut().flush();
            }

            @Override
            public void close() {
            }
        });
    }

    private void play(ClassLoader pluginLoader, File pluginsFolder, BufferedReader in) throws IOException {
        server.addWorld(world);
        server.getServicesManager().register(Economy.class, economy);
        worldGuard.init(server, "WorldGuard", new File(pluginsFolder, "WorldGuard"), Collections.<String>emptySet());
        server.getPluginManager().addPlugin(worldGuard);
        worldGuard.enable();

        JavaPlugin plugin = load(pluginLoader, pluginsFolder);
        if (plugin == null) {
            return;
        }
        server.getPluginManager().addPlugin(plugin);
        try {
            plugin.enable();
            server.print("[INFO] Enabled " + plugin.getName());
        } catch (Throwable t) {
            server.report("[SEVERE] Error occurred while enabling " + plugin.getName(), t);
        }
        server.getScheduler().runQueued();

        String line;
        while ((line = in.readLine()) != null) {
            line = line.replaceFirst("(^|\\s)#.*$", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] w = line.split("\\s+");
            if (w[0].equals("wait")) {
                long n = w.length == 2 && w[1].matches("[0-9]+") ? Long.parseLong(w[1]) : -1;
                if (n < 0) {
                    server.print("[host] cannot read line: " + line);
                }
                for (long i = 0; i < n; i++) {
                    server.getScheduler().tick();
                }
                continue;
            }
            try {
                handle(line, w);
            } catch (RuntimeException e) {
                server.print("[host] cannot read line: " + line + " (" + e + ")");
            }
            server.getScheduler().runQueued();
            server.getScheduler().tick();
        }

        if (plugin.isEnabled()) {
            try {
                plugin.disable();
                server.print("[INFO] Disabled " + plugin.getName());
            } catch (Throwable t) {
                server.report("[SEVERE] Error occurred while disabling " + plugin.getName(), t);
            }
        }
    }

    /** Reads plugin.yml, makes the main class and inits it; null (after printing why) when that fails. */
    private JavaPlugin load(ClassLoader pluginLoader, File pluginsFolder) throws IOException {
        URL url = pluginLoader.getResource("plugin.yml");
        if (url == null) {
            server.print("[SEVERE] No plugin.yml found");
            return null;
        }
        Map<?, ?> desc;
        try (InputStream is = url.openStream()) {
            desc = (Map<?, ?>) new Yaml().load(is);
        }
        String name = String.valueOf(desc.get("name"));
        Object perms = desc.get("permissions");
        if (perms instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) perms).entrySet()) {
                Object d = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
                if ("true".equalsIgnoreCase(String.valueOf(d))) {
                    server.getDefaultPermissions().add(String.valueOf(e.getKey()).toLowerCase());
                }
            }
        }
        List<String> commands = new ArrayList<>();
        if (desc.get("commands") instanceof Map) {
            for (Object c : ((Map<?, ?>) desc.get("commands")).keySet()) {
                commands.add(String.valueOf(c));
            }
        }
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(desc.get("main")), true, pluginLoader)
                    .getDeclaredConstructor().newInstance();
            plugin.init(server, name, new File(pluginsFolder, name), commands);
            return plugin;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            server.report("[SEVERE] Could not load plugin " + name, e);
            return null;
        }
    }

    private void handle(String line, String[] w) {
        switch (w[0]) {
            case "op":
                server.player(w[1]).setOp(true);
                return;
            case "money":
                server.player(w[1]);
                economy.set(w[1], Double.parseDouble(w[2]));
                return;
            case "setblock":
                world.setType(num(w[1]), num(w[2]), num(w[3]), Material.valueOf(w[4].toUpperCase()));
                return;
            case "protect":
                worldGuard.protect(new Location(world, num(w[1]), num(w[2]), num(w[3])));
                return;
            case "console":
                command(server.getConsoleSender(), rest(line, 1));
                return;
            default:
        }
        // A line from an offline player first joins them and runs the queued tasks, unlike a real
        // server, where a player who is not online cannot act.
        Player p = server.player(w[0]);
        String verb = w.length > 1 ? w[1] : "";
        if (verb.equals("join")) {
            join(p);
            return;
        }
        if (!server.isOnline(p)) {
            join(p);
            server.getScheduler().runQueued();
        }
        if (verb.startsWith("/")) {
            command(p, rest(line, 1).substring(1));
            return;
        }
        switch (verb) {
            case "look":
                p.setTargetBlock(world.getBlockAt(num(w[2]), num(w[3]), num(w[4])));
                break;
            case "chat":
                // The chat is printed as <name> message whatever format a listener sets, unlike
                // Bukkit, which formats it with the event's format.
                AsyncPlayerChatEvent chat = call(new AsyncPlayerChatEvent(p, rest(line, 2)));
                if (!chat.isCancelled()) {
                    server.print("<" + p.getName() + "> " + chat.getMessage());
                }
                break;
            case "rightclick":
                call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getTargetBlock(null, 5)));
                break;
            case "break":
                Block b = p.getTargetBlock(null, 5);
                if (!call(new BlockBreakEvent(b, p)).isCancelled()) {
                    b.setType(Material.AIR);
                }
                break;
            case "give":
                p.getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? num(w[3]) : 1));
                break;
            case "write":
                ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
                BookMeta meta = (BookMeta) book.getItemMeta();
                meta.setTitle(w[2]);
                meta.setAuthor(p.getName());
                meta.setPages(Arrays.asList(rest(line, 3).split("\\|")));
                book.setItemMeta(meta);
                p.getInventory().addItem(book);
                break;
            case "put":
                Inventory top = p.getOpenInventory().getTopInventory();
                int from = num(w[2]), to = num(w[3]);
                ItemStack moved = p.getInventory().getItem(from), old = top.getItem(to);
                // The items are swapped directly and no InventoryClickEvent fires, unlike a real
                // server, where moving an item by hand is reported to listeners.
                p.getInventory().setItem(from, old);
                top.setItem(to, moved);
                break;
            case "click":
                Inventory view = p.getOpenInventory().getTopInventory();
                int slot = num(w[2]);
                if (slot < 0 || slot >= view.getSize()) {
                    throw new IllegalArgumentException("no slot " + slot + " in the open view");
                }
                String how = w.length > 3 ? w[3] : "";
                InventoryType.SlotType type = view.getType() != InventoryType.WORKBENCH ? InventoryType.SlotType.CONTAINER
                        : slot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
                // Only the event fires: no item moves when it is not cancelled, unlike a real
                // server, where an uncancelled click picks up or places items.
                call(new InventoryClickEvent(view, p, slot, type, how.equals("right"), how.equals("shift")));
                break;
            case "close":
                p.closeInventory();
                break;
            case "inv":
                server.printSlots("[" + p.getName() + "] inventory:", p.getInventory());
                break;
            default:
                throw new IllegalArgumentException("unknown action " + verb);
        }
    }

    private void join(Player p) {
        server.setOnline(p);
        call(new PlayerJoinEvent(p));
    }

    /** A command line: its first word names a command that a plug-in's plugin.yml declares, the rest are its args. */
    private void command(CommandSender sender, String commandLine) {
        List<String> words = new ArrayList<>();
        for (String s : commandLine.split(" ")) {
            if (!s.isEmpty()) {
                words.add(s);
            }
        }
        PluginCommand cmd = null;
        for (Plugin pl : server.getPluginManager().getPlugins()) {
            if (cmd == null && !words.isEmpty() && pl instanceof JavaPlugin) {
                cmd = ((JavaPlugin) pl).getCommand(words.get(0));
            }
        }
        if (cmd == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        if (cmd.getExecutor() == null) {
            return;
        }
        try {
            // The boolean that onCommand returns is ignored, unlike Bukkit, which sends the
            // command's usage text when it is false.
            cmd.getExecutor().onCommand(sender, cmd, words.get(0), words.subList(1, words.size()).toArray(new String[0]));
        } catch (Throwable t) {
            server.report("[SEVERE] An internal error occurred while attempting to perform this command", t);
        }
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    /** The line after its first n words. */
    private static String rest(String line, int n) {
        String[] parts = line.split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }
}
