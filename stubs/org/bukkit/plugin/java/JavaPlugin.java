/*
 * Stand-in for the base class of a plug-in's main class: the server gives it its description,
 * folder and logger, and enables and disables it.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private Logger logger;
    private boolean enabled;

    /** Called once by the server's plug-in manager when it loads the plug-in. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        this.logger = server.logger(description.getName());
    }

    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable();
        else onDisable();
    }

    public void onEnable() {}
    public void onDisable() {}
    @Override public final boolean isEnabled() { return enabled; }
    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final Logger getLogger() { return logger; }
    @Override public final Server getServer() { return server; }
    @Override public final File getDataFolder() { return new File(server.getPluginsFolder(), getName()); }

    @Override
    public final InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** The plugin.yml command of that name that belongs to this plug-in, by label, else by prefix:label; or null. */
    public PluginCommand getCommand(String name) {
        for (String label : List.of(name, getName().toLowerCase(Locale.ROOT) + ":" + name)) {
            if (server.getCommandMap().getCommand(label) instanceof PluginCommand own && own.getPlugin() == this) return own;
        }
        return null;
    }
}
