// Stand-in for the Bukkit API (org.bukkit.Sound): only the sounds this project plays.
package org.bukkit;

public enum Sound {
    PISTON_EXTEND, ORB_PICKUP
}
