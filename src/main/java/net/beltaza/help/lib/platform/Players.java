/*
 * The online players: their names as a sender may see them, and work for each of them.
 */
package net.beltaza.help.lib.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class Players {

    private Players() {
    }

    /** Names of the online players; a player sender gets only those it can see. */
    public static List<String> visibleNames(CommandSender sender) {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (sender instanceof Player viewer && !viewer.canSee(player)) continue;
            names.add(player.getName());
        }
        return names;
    }

    /** Runs {@code action} for every online player, each through {@link Scheduler#atEntity}. */
    public static void each(Plugin plugin, Consumer<Player> action) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Scheduler.atEntity(plugin, player, () -> action.accept(player));
        }
    }
}
