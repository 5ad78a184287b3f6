/*
 * Acts on the menus that players have open.
 */
package net.beltaza.help.lib.gui;

import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;

public final class Menus {

    private Menus() {
    }

    /**
     * Closes the open inventory of every online player whose top inventory's holder matches
     * {@code filter}. Runs directly, not through the scheduler, since it also runs while the
     * plugin is being disabled.
     */
    public static void closeAll(Plugin plugin, Predicate<InventoryHolder> filter) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (filter.test(player.getOpenInventory().getTopInventory().getHolder())) player.closeInventory();
        }
    }
}
