/*
 * An immutable entry of a help page, built by load from one section of help.yml. A slot beyond the
 * page's size is reported and replaced by -1. Missing text fields become empty strings and missing
 * lists become empty lists, so callers test with isEmpty rather than null. close-on-click keeps
 * whether it was set at all, so callers can supply their own default, and the permission decides
 * visibility per player.
 */
package net.beltaza.help;

import java.util.List;
import java.util.logging.Logger;

import net.beltaza.help.lib.gui.ItemSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * One entry of a page, read from help.yml: slot, icon, name and lore, and what a click
 * does ({@code run}, {@code open}, {@code link}, {@code message}, {@code message-from}).
 *
 * <p>{@code permission} hides the entry; {@code close-on-click} and {@code sound} override
 * the fallbacks given by the caller.
 */
final class HelpEntry {

    private final String id;
    private final int slot;
    private final ItemSpec icon;
    private final String name;
    private final List<String> lore;
    private final String run, open, link;
    private final List<String> message;
    private final String messageFrom, permission, sound;
    /**
     * null means close-on-click was not set; any non-null value overrides the caller's fallback.
     */
    private final Boolean closeOnClick;

    private HelpEntry(String id, int slot, ItemSpec icon, String name, List<String> lore,
                      String run, String open, String link, List<String> message,
                      String messageFrom, String permission, String sound, Boolean closeOnClick) {
        this.id = id;
        this.slot = slot;
        this.icon = icon;
        this.name = name;
        this.lore = lore;
        this.run = run;
        this.open = open;
        this.link = link;
        this.message = message;
        this.messageFrom = messageFrom;
        this.permission = permission;
        this.sound = sound;
        this.closeOnClick = closeOnClick;
    }

    static HelpEntry load(ConfigurationSection es, String id, int rows, Logger log) {
        // -1 marks an entry with no slot; the same value is used below for a slot that is out of
        // range.
        int slot = es.getInt("slot", -1);
        // Checked only when rows is positive. For example, with 3 rows there are 27 slots (0-26),
        // so slot 27 is reported and reset to -1.
        if (rows > 0 && slot >= rows * 9) {
            log.warning("Help entry '" + id + "' sits in slot " + slot + ", but the page has only "
                    + rows * 9 + " slots (0-" + (rows * 9 - 1) + "). Give the page more rows or"
                    + " the entry a lower slot - it is not shown.");
            slot = -1;
        }
        // The icon is read even when the slot was rejected.
        ItemSpec icon = ItemSpec.from(es, id, log);
        return new HelpEntry(id, slot, icon, es.getString("name", ""),
                List.copyOf(es.getStringList("lore")),
                es.getString("run", ""), es.getString("open", ""), es.getString("link", ""),
                List.copyOf(es.getStringList("message")), es.getString("message-from", ""),
                es.getString("permission", ""), es.getString("sound", ""),
                es.isSet("close-on-click") ? Boolean.valueOf(es.getBoolean("close-on-click")) : null);
    }

    String id() { return id; }
    int slot() { return slot; }
    ItemSpec icon() { return icon; }
    String name() { return name; }
    List<String> lore() { return lore; }
    String run() { return run; }
    String open() { return open; }
    String link() { return link; }
    List<String> message() { return message; }
    String messageFrom() { return messageFrom; }

    /** The entry's own sound, or the fallback. */
    String sound(String fallback) {
        // A null or empty sound both mean the entry has none, and the fallback is used.
        return sound != null && !sound.isEmpty() ? sound : fallback;
    }

    /** The entry's own setting, or the fallback when it has none. */
    boolean closeOnClick(boolean fallback) {
        return closeOnClick == null ? fallback : closeOnClick;
    }

    boolean visibleTo(Player player) {
        // An empty permission makes the entry visible to everyone.
        return permission == null || permission.isEmpty() || player.hasPermission(permission);
    }
}
