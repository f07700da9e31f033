// Stand-in for the Bukkit API (org.bukkit.event.block.Action): the kinds of interaction.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
