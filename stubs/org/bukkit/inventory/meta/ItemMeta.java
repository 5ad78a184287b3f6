/*
 * Stand-in for an item's meta: a plain class with a display name and lore.
 */
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null; }
    /**
     * The stored unmodifiable list comes back here, whereas Bukkit's getLore returns a new mutable
     * copy.
     */
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lines) { lore = lines == null ? null : List.copyOf(lines); }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " '" + displayName + "'") + (lore == null ? "" : " " + lore);
    }
}
