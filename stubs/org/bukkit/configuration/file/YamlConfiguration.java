/*
 * Stand-in for the server's YAML configuration: snakeyaml reads the file; a malformed or
 * missing one is logged and gives an empty configuration, as a server does.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> root) {
        super(root);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return read(reader);
        } catch (IOException | YAMLException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file + ": " + ex);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        try {
            return read(reader);
        } catch (YAMLException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream: " + ex);
            return new YamlConfiguration();
        }
    }

    private static YamlConfiguration read(Reader reader) {
        return new YamlConfiguration(tree(new Yaml().load(reader)));
    }

    /** The document's maps with their keys as strings, in file order; anything else is empty. */
    private static Map<String, Object> tree(Object node) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (node instanceof Map<?, ?> map) map.forEach((k, v) -> out.put(String.valueOf(k), value(v)));
        return out;
    }

    private static Object value(Object node) {
        if (node instanceof Map) return tree(node);
        if (node instanceof List<?> list) return list.stream().map(YamlConfiguration::value).toList();
        return node;
    }
}
