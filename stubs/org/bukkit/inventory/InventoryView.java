/*
 * Stand-in for what a player has open: a top inventory, the player's own when no menu is open.
 */
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() { return top; }
}
