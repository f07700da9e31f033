// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin): only what this project calls.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    String getName();
}
