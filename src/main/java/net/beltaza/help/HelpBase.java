/*
 * Fixes the plugin lifecycle for the help module. onEnable loads settings.yml, runs the subclass's
 * start, then calls Startup.report. Any exception from start logs the config path and disables the
 * plugin. onEnable and onDisable are final, so subclasses hook in only through start and stop. The
 * message helpers read texts from the loaded settings under messages.<key>.
 */
package net.beltaza.help;

import java.util.Map;

import net.beltaza.help.lib.SKModule;
import net.beltaza.help.lib.config.ConfigFile;
import net.beltaza.help.lib.platform.Startup;
import net.beltaza.help.lib.text.Text;

import org.bukkit.command.CommandSender;

/**
 * Base for the module: {@link SKModule} plus loading settings.yml at startup. If
 * {@link #start()} fails, the plugin disables itself.
 */
public abstract class HelpBase extends SKModule {

    private ConfigFile config;

    /** Everything the module needs, called after settings.yml is loaded. */
    protected abstract void start() throws Exception;

    /** Called on disable; does nothing by default. */
    protected void stop() {
    }

    @Override
    public final void onEnable() {
        // The settings are loaded before start() runs, so start and everything it calls can rely
        // on config().
        config = new ConfigFile(this, "settings.yml").load(true);
        try {
            start();
            // Reached only when start finished without throwing.
            Startup.report(this);
        } catch (Exception ex) {
            getLogger().severe("Startup failed - check plugins/" + getName() + "/"
                    + config.realPath());
            ex.printStackTrace();
            disableSelf();
        }
    }

    @Override
    public final void onDisable() {
        stop();
    }

    /** The loaded settings.yml. */
    protected ConfigFile config() {
        return config;
    }

    /** A message from settings.yml under {@code messages.<key>}, with placeholders filled in. */
    protected void message(CommandSender to, String key, Map<String, String> values) {
        String text = config.yaml().getString("messages." + key, "");
        // A missing or empty message sends nothing, so a message can be silenced by leaving it
        // empty.
        if (text == null || text.isEmpty()) return;
        // The prefix is joined before placeholders are filled, so placeholders inside the prefix
        // are replaced as well.
        to.sendMessage(Text.chat(Text.apply(
                config.yaml().getString("prefix", "") + text, values)));
    }

    /** A message without placeholders - saves writing {@code Map.of()} all the time. */
    protected void message(CommandSender to, String key) {
        message(to, key, Map.of());
    }
}
