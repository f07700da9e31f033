// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): only what this project calls.
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(Listener listener) {
        Bukkit.getServer().getPluginManager().unregisterEvents(listener);
    }
}
