/*
 * Guards the open menus: every click while a Menu is the top inventory is cancelled, so no item
 * can be taken or put, and handed to that menu.
 */
package net.beltaza.help.lib.gui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.Plugin;

public final class MenuListener implements Listener {

    /** Registered by {@code plugin}, whose menus it serves. */
    public MenuListener(Plugin plugin) {
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof Menu menu)) return;
        event.setCancelled(true);
        menu.onClick(event);
    }
}
