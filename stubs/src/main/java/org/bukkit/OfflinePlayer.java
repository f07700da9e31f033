// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer): only what this project calls.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
