// Stand-in for a Vault economy provider: in-memory balances by player name, starting at 0.
package consolehost;

import java.util.HashMap;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;

class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();
    private final Server server;

    MemoryEconomy(Server server) {
        this.server = server;
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return balance(player.getName()) >= amount;
    }

    /** Refused (false, no change) when the balance is too low. */
    @Override
    public boolean withdrawPlayer(OfflinePlayer player, double amount) {
        if (!has(player, amount)) {
            return false;
        }
        set(player.getName(), balance(player.getName()) - amount);
        return true;
    }

    double balance(String name) {
        Double b = balances.get(name);
        return b == null ? 0 : b;
    }

    void set(String name, double balance) {
        balances.put(name, balance);
        server.print("[economy] " + name + " " + balance);
    }
}
