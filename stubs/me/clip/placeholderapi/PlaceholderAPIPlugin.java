/*
 * Small working replacement for PlaceholderAPI's plug-in: installed in the stand-in server under
 * the name PlaceholderAPI, it keeps the registered expansions by their identifier.
 */
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    /** The installed and enabled plug-in, or null. */
    public static PlaceholderAPIPlugin installed() {
        return Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi
                && papi.isEnabled() ? papi : null;
    }

    public Map<String, PlaceholderExpansion> expansions() {
        return expansions;
    }
}
