/*
 * Stand-in for the server's scheduler: a task for the next tick runs at once here.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    public void runTask(Plugin plugin, Runnable task) {
        task.run();
    }
}
