// Stand-in for the Bukkit API (org.bukkit.ChatColor): the Minecraft colour and format codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_AQUA('3'), DARK_PURPLE('5'), GOLD('6'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e');

    private static final Pattern CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");
    private final String text;

    ChatColor(char code) {
        this.text = "\u00A7" + code;
    }

    @Override
    public String toString() {
        return text;
    }

    public static String stripColor(String s) {
        return s == null ? null : CODE.matcher(s).replaceAll("");
    }
}
