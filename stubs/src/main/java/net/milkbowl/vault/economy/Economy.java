// Stand-in for Vault's API (net.milkbowl.vault.economy.Economy): only what this project calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    boolean has(OfflinePlayer player, double amount);

    boolean withdrawPlayer(OfflinePlayer player, double amount);
}
