// Stand-in for the Bukkit API (org.bukkit.event.Event): the base of the events this project handles.
package org.bukkit.event;

public abstract class Event {
}
