// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Tasks run only as the server's ticks pass, 20 a second. */
public final class BukkitScheduler {
    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /**
     * Returns nothing here, while Bukkit returns a BukkitTask that can cancel the timer.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) { tasks.add(new Task(task, tick + Math.max(1, delay), Math.max(1, period))); }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) { tasks.add(new Task(task, tick + Math.max(1, delay), 0)); }

    public void tick() {
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > tick) continue;
            if (task.period == 0) tasks.remove(task);
            task.due += task.period;
            task.runnable.run();
        }
    }
}
