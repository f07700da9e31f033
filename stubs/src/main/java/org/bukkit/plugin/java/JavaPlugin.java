// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): only what this project, BCCore's stand-in and the console host call.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Logger logger;
    private FileConfiguration config;

    /** For the console host: name, data folder and the commands plugin.yml declares. */
    public void init(Server server, String name, File dataFolder, Collection<String> commandNames) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        for (String c : commandNames) {
            commands.put(c.toLowerCase(), new PluginCommand(c));
        }
        final String prefix = "[" + name + "] ";
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord r) {
                r.setMessage(prefix + r.getMessage());
                super.log(r);
            }
        };
        logger.setParent(Logger.getLogger(""));
    }

    /** For the console host: enabled, then onEnable (left disabled if onEnable throws). */
    public void enable() {
        enabled = true;
        try {
            onEnable();
        } catch (RuntimeException | Error e) {
            enabled = false;
            throw e;
        }
    }

    /** For the console host: disabled, then onDisable. */
    public void disable() {
        enabled = false;
        onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Logger getLogger() {
        return logger;
    }

    /** config.yml of the data folder over the defaults of the jar's config.yml. */
    public FileConfiguration getConfig() {
        if (config == null) {
            File f = new File(dataFolder, "config.yml");
            try {
                config = new FileConfiguration(yaml(f.exists() ? new FileInputStream(f) : null), yaml(resource()));
            } catch (IOException e) {
                // A read error escapes here as an UncheckedIOException, and malformed YAML as
                // SnakeYAML's exception; Bukkit's loader logs such failures and goes on with an
                // empty config over the jar defaults.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        File f = new File(dataFolder, "config.yml");
        if (f.exists()) {
            return;
        }
        try (InputStream in = resource()) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            }
            dataFolder.mkdirs();
            Files.copy(in, f.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream resource() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }

    private static Map<?, ?> yaml(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream i = in) {
            Object o = new Yaml().load(i);
            return o instanceof Map ? (Map<?, ?>) o : null;
        }
    }
}
