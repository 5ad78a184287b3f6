/*
 * Passes text to PlaceholderAPI.setPlaceholders for the given player, keeping every direct
 * PlaceholderAPI reference inside this class.
 */
package net.beltaza.help;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/** Used only while PlaceholderAPI is installed - so that the plugin runs without it. */
final class Papi {
    private Papi() {}

    static String apply(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
