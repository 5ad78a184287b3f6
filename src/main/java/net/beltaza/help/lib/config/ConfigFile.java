/*
 * One YAML file in the plugin's folder. load reads it again on every call; load(true) first writes
 * the bundled resource of the same name when the folder has no such file, load(false) never writes.
 */
package net.beltaza.help.lib.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** A configuration file of the plugin, by its name in the plugin's folder. */
public final class ConfigFile {

    /** The file whose {@code language:} picks the help.yml template. */
    private static final String LANGUAGE_FILE = "config.yml";

    private final Plugin plugin;
    private final String name;
    private YamlConfiguration yaml = new YamlConfiguration();

    public ConfigFile(Plugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    /** The file of that name in the plugin's folder. */
    public static ConfigFile shared(Plugin plugin, String name) {
        return new ConfigFile(plugin, name);
    }

    /** The configured language of the help.yml template; EN when unset. */
    public static String language(Plugin plugin) {
        return new ConfigFile(plugin, LANGUAGE_FILE).load(true).yaml().getString("language", "EN");
    }

    /** Reads the file; with {@code create}, a missing file is first written from the jar. */
    public ConfigFile load(boolean create) {
        File file = new File(plugin.getDataFolder(), name);
        if (create && !file.isFile()) {
            try (InputStream in = plugin.getResource(name)) {
                if (in != null) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                }
            } catch (IOException ex) {
                plugin.getLogger().warning("Could not create " + name + ": " + ex);
            }
        }
        yaml = YamlConfiguration.loadConfiguration(file);
        return this;
    }

    public YamlConfiguration yaml() {
        return yaml;
    }

    /** The file's path inside the plugin's folder. */
    public String realPath() {
        return name;
    }
}
