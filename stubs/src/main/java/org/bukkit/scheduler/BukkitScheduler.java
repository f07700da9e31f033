// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): a queue of "async" and next-tick tasks and a tick clock for timed ones.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final ArrayDeque<Task> queue = new ArrayDeque<>();
    private final List<Task> timed = new ArrayList<>();
    private long now;
    private int nextId = 1;

    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable run;
        final long period;
        long due;
        boolean cancelled;

        Task(int id, Plugin plugin, Runnable run, long due, long period) {
            this.id = id;
            this.plugin = plugin;
            this.run = run;
            this.due = due;
            this.period = period;
        }
    }

    /** Queues the task; it runs once the events of the current console line have returned. */
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        queue.add(new Task(nextId++, plugin, task, 0, 0));
    }

    /** Queues the task like runTaskAsynchronously; the host runs every task on its one thread. */
    public void runTask(Plugin plugin, Runnable task) {
        runTaskAsynchronously(plugin, task);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delayTicks) {
        return schedule(plugin, task, delayTicks, 0);
    }

    // ---- for BukkitRunnable and the console host ----

    /** Runs first when the clock has moved delay ticks (at least one), then every period ticks if period > 0. */
    public int schedule(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(nextId++, plugin, task, now + Math.max(1, delay), period);
        timed.add(t);
        return t.id;
    }

    public void cancelTask(int id) {
        for (Task t : timed) {
            if (t.id == id) {
                t.cancelled = true;
            }
        }
    }

    /** Runs the queued tasks in order, including those they queue. */
    public void runQueued() {
        Task t;
        while ((t = queue.poll()) != null) {
            run(t);
        }
    }

    /** Moves the clock one tick: the due timed tasks run, then the queued ones. */
    public void tick() {
        now++;
        timed.removeIf(t -> t.cancelled);
        List<Task> due = new ArrayList<>();
        for (Task t : timed) {
            if (t.due <= now) {
                due.add(t);
            }
        }
        due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            if (t.period > 0) {
                t.due = now + t.period;
            } else {
                timed.remove(t);
            }
            run(t);
        }
        runQueued();
    }

    private void run(Task t) {
        try {
            t.run.run();
        } catch (Throwable e) {
            Bukkit.getServer().report("[WARNING] Plugin " + t.plugin.getName()
                    + " generated an exception while executing task", e);
        }
    }
}
