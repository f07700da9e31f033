// Stand-in for the Bukkit API (org.bukkit.entity.HumanEntity): only the type this project casts from.
package org.bukkit.entity;

public interface HumanEntity {
}
