/*
 * The sounds a plugin plays, by role, from a `sounds:` section: each role names a sound, and an
 * empty name plays nothing.
 */
package net.beltaza.help.lib.sound;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public final class Sounds {

    private Map<String, String> byRole = Map.of();

    public Sounds(ConfigurationSection section) {
        reload(section);
    }

    /** Reads the roles again; a missing section leaves no role set. */
    public void reload(ConfigurationSection section) {
        Map<String, String> roles = new HashMap<>();
        if (section != null) {
            for (String role : section.getKeys(false)) roles.put(role, section.getString(role, ""));
        }
        byRole = roles;
    }

    /** Plays the role's sound; a name that is no role is played as a sound of its own. */
    public void play(Player player, String name) {
        String sound = byRole.getOrDefault(name, name);
        if (sound == null || sound.isEmpty()) return;
        player.playSound(player, sound, 1f, 1f);
    }
}
