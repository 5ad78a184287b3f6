/*
 * Holds one help page read from a configuration section: its type (chest menu or chat), size,
 * command binding, aliases, permission, entries and named texts. load checks rows and entry slots
 * and logs warnings instead of failing. It stores every list through List.copyOf or Map.copyOf, so
 * the page does not change after loading. The lookups at, visibleCount and text serve menu clicks,
 * placeholder counts and entry messages.
 */
package net.beltaza.help;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public final class HelpPage {
    private static final int MAX_ROWS = 6;

    private final String id;
    private final String title;
    private final int rows;
    private final boolean chat;
    private final String command;
    private final List<String> aliases;
    private final String permission;
    private final List<HelpEntry> entries;
    private final Map<String, List<String>> texts;
    private final List<String> chatHeader;
    private final List<String> chatFooter;

    private HelpPage(String id, String title, int rows, boolean chat, String command, List<String> aliases,
            String permission, List<HelpEntry> entries, Map<String, List<String>> texts, List<String> chatHeader,
            List<String> chatFooter) {
        this.id = id;
        this.title = title;
        this.rows = rows;
        this.chat = chat;
        this.command = command;
        this.aliases = aliases;
        this.permission = permission;
        this.entries = entries;
        this.texts = texts;
        this.chatHeader = chatHeader;
        this.chatFooter = chatFooter;
    }

    static HelpPage load(ConfigurationSection section, String id, Logger logger) {
        // Any type other than "chat", in any case, makes a menu page.
        boolean chat = "chat".equalsIgnoreCase(section.getString("type", "menu"));
        // Clamped to 1..6: rows 8 becomes 6 and rows 0 becomes 1. The warning below fires only
        // when rows was set out of range, so a missing value quietly uses 3.
        int rows = Math.min(MAX_ROWS, Math.max(1, section.getInt("rows", 3)));
        if (section.isSet("rows") && (section.getInt("rows") < 1 || section.getInt("rows") > MAX_ROWS)) {
            logger.warning("Help page '" + id + "' asks for " + section.getInt("rows")
                    + " rows. A chest has 1 to " + MAX_ROWS + " - using " + rows + ".");
        }
        List<HelpEntry> entries = new ArrayList<>();
        ConfigurationSection entriesSection = section.getConfigurationSection("entries");
        if (entriesSection != null) {
            Map<Integer, String> taken = new LinkedHashMap<>();
            for (String entryKey : entriesSection.getKeys(false)) {
                ConfigurationSection entrySection = entriesSection.getConfigurationSection(entryKey);
                if (entrySection == null) continue;
                // Chat pages pass 0 rows, since their entries sit in no chest slot.
                HelpEntry entry = HelpEntry.load(entrySection, entryKey, chat ? 0 : rows, logger);
                if (!chat && entry.slot() >= 0) {
                    // put returns the key that already held this slot; the later entry is still
                    // added, so both stay in entries and the clash is only reported.
                    String other = taken.put(entry.slot(), entryKey);
                    if (other != null) {
                        logger.warning("Help page '" + id + "': entries '" + other + "' and '" + entryKey
                                + "' both sit in slot " + entry.slot() + ". Only one of them can be seen - give the "
                                + "other its own slot.");
                    }
                }
                entries.add(entry);
            }
        }
        if (entries.isEmpty()) {
            logger.warning("Help page '" + id + "' has no `entries:` - it opens empty.");
        }
        Map<String, List<String>> texts = new LinkedHashMap<>();
        ConfigurationSection textsSection = section.getConfigurationSection("texts");
        if (textsSection != null) {
            for (String key : textsSection.getKeys(false)) {
                // Keys are lower-cased here and in text, so text lookups ignore case.
                texts.put(key.toLowerCase(Locale.ROOT), List.copyOf(textsSection.getStringList(key)));
            }
        }
        List<String> aliases = new ArrayList<>();
        for (String alias : section.getStringList("aliases")) {
            if (alias == null || alias.isBlank()) continue;
            // Aliases are trimmed and lower-cased; blank ones are dropped.
            aliases.add(alias.trim().toLowerCase(Locale.ROOT));
        }
        // An unset command becomes the empty string, which HelpPlugin treats as no binding; an
        // unset title falls back to the page id.
        return new HelpPage(id, section.getString("title", id), rows, chat,
                section.getString("command", "").trim().toLowerCase(Locale.ROOT), List.copyOf(aliases),
                section.getString("permission", ""), List.copyOf(entries), Map.copyOf(texts),
                List.copyOf(section.getStringList("chat.header")), List.copyOf(section.getStringList("chat.footer")));
    }

    public String id() { return id; }
    public String title() { return title; }
    public int rows() { return rows; }
    boolean chat() { return chat; }
    String command() { return command; }
    List<String> aliases() { return aliases; }
    List<HelpEntry> entries() { return entries; }
    List<String> chatHeader() { return chatHeader; }
    List<String> chatFooter() { return chatFooter; }

    List<String> text(String key) {
        // A null key is looked up like an empty one; a missing text yields an empty list, never
        // null.
        return texts.getOrDefault(key == null ? "" : key.toLowerCase(Locale.ROOT), List.of());
    }

    boolean visibleTo(Player player) {
        // A null or empty permission lets every player see the page.
        return permission == null || permission.isEmpty() || player.hasPermission(permission);
    }

    /**
     * Feeds %entries% in menus and the entries_ placeholder for online players.
     */
    int visibleCount(Player player) {
        int count = 0;
        for (HelpEntry entry : entries) if (entry.visibleTo(player)) count++;
        return count;
    }

    /**
     * Returns the last entry in load order that sits in this slot and is visible to the player:
     * the one HelpMenu draws there. When two entries share a slot and one is hidden from this
     * player, the other still answers the click. Returns null when none match.
     */
    HelpEntry at(int slot, Player player) {
        HelpEntry found = null;
        for (HelpEntry entry : entries) {
            if (entry.slot() != slot) continue;
            if (!entry.visibleTo(player)) continue;
            found = entry;
        }
        return found;
    }
}
