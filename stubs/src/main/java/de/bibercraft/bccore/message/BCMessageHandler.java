// Stand-in for the BCCore library (message handler): a working replacement.
package de.bibercraft.bccore.message;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Fills a message's arguments and sends it to a sender, with the plug-in's name before it.
 */
public class BCMessageHandler {

    private final Plugin plugin;

    public BCMessageHandler(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The text with {0}, {1}... replaced by the arguments; args may be null.
     */
    public String getTextValue(BCMessage message, String... args) {
        String text = message.getText();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                text = text.replace("{" + i + "}", String.valueOf(args[i]));
            }
        }
        return text;
    }

    public void sendInfoMsg(BCMessage message, CommandSender sender, String... args) {
        send(ChatColor.AQUA, message, sender, args);
    }

    public void sendSuccessMsg(BCMessage message, CommandSender sender, String... args) {
        send(ChatColor.GREEN, message, sender, args);
    }

    public void sendErrorMsg(BCMessage message, CommandSender sender, String... args) {
        send(ChatColor.RED, message, sender, args);
    }

    private void send(ChatColor color, BCMessage message, CommandSender sender, String... args) {
        sender.sendMessage(ChatColor.GOLD + "[" + plugin.getName() + "] " + color + getTextValue(message, args));
    }
}
