/*
 * Stand-in for whatever owns an inventory, such as a plug-in's menu.
 */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
