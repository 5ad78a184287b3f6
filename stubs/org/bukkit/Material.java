/*
 * Stand-in for the server's materials: just those that the plug-in's shipped files name.
 */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, PAPER, BOOK, COMPASS, OAK_SIGN, WRITABLE_BOOK, EMERALD, ARROW, BARRIER, GRAY_STAINED_GLASS_PANE;

    public boolean isAir() {
        return this == AIR;
    }

    /** The material of that name, in any case and with or without minecraft:, or null. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) if (material.name().equals(key)) return material;
        return null;
    }
}
