// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitRunnable): only what this project calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private int taskId = -1;

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        taskId = Bukkit.getScheduler().schedule(plugin, this, delay, period);
    }

    public void cancel() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
    }
}
