// Stand-in for the BCCore library (permission handler): a working replacement.
package de.bibercraft.bccore.permission;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BCPermissionHandler {

    public boolean checkPermission(BCPermission permission, CommandSender sender) {
        return sender.hasPermission(permission.getFullPermissionString());
    }

    /**
     * Checks the online player with that UUID; false when there is none.
     */
    public boolean checkPermission(BCPermission permission, UUID uuid) {
        Player player = Bukkit.getServer().getPlayer(uuid);
        return player != null && checkPermission(permission, player);
    }
}
