/*
 * Stand-in for a plug-in's plugin.yml: name, version, main class and commands.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yaml;

    public PluginDescriptionFile(InputStream stream) {
        yaml = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    public PluginDescriptionFile(String name, String version, String mainClass) {
        yaml = new YamlConfiguration();
        yaml.set("name", name);
        yaml.set("version", version);
        yaml.set("main", mainClass);
    }

    public String getName() { return yaml.getString("name"); }
    public String getVersion() { return yaml.getString("version"); }
    public String getMain() { return yaml.getString("main"); }

    /** The commands section: each command with its aliases, description and usage; null if none. */
    public ConfigurationSection getCommands() { return yaml.getConfigurationSection("commands"); }
}
