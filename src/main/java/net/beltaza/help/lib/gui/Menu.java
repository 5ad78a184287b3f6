/*
 * A chest menu for one player. Subclasses give its title, rows, contents and click handling;
 * MenuListener hands it the clicks made while it is open.
 */
package net.beltaza.help.lib.gui;

import net.beltaza.help.lib.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public abstract class Menu implements InventoryHolder {

    /** The player who sees the menu. */
    protected final Player viewer;
    private Inventory inventory;

    protected Menu(Player viewer) {
        this.viewer = viewer;
    }

    protected abstract String title();

    protected abstract int rows();

    /** Fills {@link #getInventory()}. */
    protected abstract void draw();

    protected abstract void onClick(InventoryClickEvent event);

    /** Makes the chest, draws it and opens it for the viewer. */
    public void open() {
        inventory = Bukkit.createInventory(this, rows() * 9, Text.chat(title()));
        draw();
        viewer.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** True for a click in the menu itself, false for one in the player's own inventory. */
    protected boolean clickedTopInventory(InventoryClickEvent event) {
        return event.getClickedInventory() == inventory;
    }
}
