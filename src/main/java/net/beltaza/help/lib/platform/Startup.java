/*
 * The line every module logs once it has started.
 */
package net.beltaza.help.lib.platform;

import org.bukkit.plugin.Plugin;

public final class Startup {

    private Startup() {
    }

    /** Logs that the plugin, with its version, is enabled. */
    public static void report(Plugin plugin) {
        plugin.getLogger().info(plugin.getName() + " v" + plugin.getDescription().getVersion() + " enabled.");
    }
}
