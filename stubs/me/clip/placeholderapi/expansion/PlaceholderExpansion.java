/*
 * Small working replacement for PlaceholderAPI's expansion base: register() keeps the expansion
 * under its identifier while PlaceholderAPI is installed.
 */
package me.clip.placeholderapi.expansion;

import java.util.Locale;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** The value of %identifier_params%, or null to leave it as it is. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.installed();
        if (papi == null) return false;
        papi.expansions().put(getIdentifier().toLowerCase(Locale.ROOT), this);
        return true;
    }
}
