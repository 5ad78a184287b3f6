/*
 * Runs work for one player on the server's scheduler.
 */
package net.beltaza.help.lib.platform;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class Scheduler {

    private Scheduler() {
    }

    /** Runs {@code task} for {@code player} on the server's next tick. */
    public static void atEntity(Plugin plugin, Player player, Runnable task) {
        plugin.getServer().getScheduler().runTask(plugin, task);
    }
}
