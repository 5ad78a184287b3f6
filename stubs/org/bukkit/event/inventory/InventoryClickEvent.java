/*
 * Stand-in for a click in an open inventory view: who clicked, the inventory and slot clicked,
 * and whether a listener cancelled it.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {
    private final Player who;
    private final Inventory clicked;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(Player who, Inventory clicked, int slot) {
        this.who = who;
        this.clicked = clicked;
        this.slot = slot;
    }

    public Player getWhoClicked() { return who; }
    /** The top inventory of the view. */
    public Inventory getInventory() { return who.getOpenInventory().getTopInventory(); }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
