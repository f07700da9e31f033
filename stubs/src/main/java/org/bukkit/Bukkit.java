// Stand-in for the Bukkit API (org.bukkit.Bukkit): only what this project calls.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server s) {
        server = s;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
