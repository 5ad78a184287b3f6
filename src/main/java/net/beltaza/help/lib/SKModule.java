/*
 * The base of every module plugin: a JavaPlugin that can take itself out of the server.
 */
package net.beltaza.help.lib;

import org.bukkit.plugin.java.JavaPlugin;

/** A module plugin. */
public abstract class SKModule extends JavaPlugin {

    /** Disables this plugin through the server's plugin manager. */
    public void disableSelf() {
        getServer().getPluginManager().disablePlugin(this);
    }
}
