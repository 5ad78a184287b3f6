/*
 * Answers PlaceholderAPI requests under the skhelp identifier with counts and lookups from the
 * current HelpContent. Fixed keys return totals or the main page id. Keys with the prefixes link_,
 * title_ and entries_ name a link or page. Anything unknown or not found yields the empty string.
 */
package net.beltaza.help;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * The placeholders other plugins can use in their own texts
 * ({@code %skhelp_pages%} and so on).
 */
final class HelpPlaceholders extends PlaceholderExpansion {
    private final HelpPlugin plugin;

    private HelpPlaceholders(HelpPlugin plugin) {
        this.plugin = plugin;
    }

    static boolean register(HelpPlugin plugin) {
        // Returns whether PlaceholderAPI accepted the expansion; HelpPlugin logs either outcome.
        return new HelpPlaceholders(plugin).register();
    }

    @Override
    public String getIdentifier() {
        return "skhelp";
    }

    @Override
    public String getAuthor() {
        return "Example Author";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // Lower-cased first, so the prefixes match in any case and the name after them is passed
        // on lower-cased.
        String key = params.toLowerCase(Locale.ROOT);
        HelpContent content = plugin.content();
        // Returns nothing while no content has been loaded.
        if (content == null) return "";
        return switch (key) {
            case "pages" -> String.valueOf(content.pages().size());
            case "entries" -> String.valueOf(content.entryCount());
            case "links" -> String.valueOf(content.links().size());
            case "main" -> content.main() == null ? "" : content.main().id();
            default -> {
                if (key.startsWith("link_")) {
                    HelpContent.HelpLink link = content.link(key.substring("link_".length()));
                    yield link == null ? "" : link.url();
                }
                if (key.startsWith("title_")) {
                    HelpPage page = content.page(key.substring("title_".length()));
                    yield page == null ? "" : page.title();
                }
                if (key.startsWith("entries_")) {
                    HelpPage page = content.page(key.substring("entries_".length()));
                    if (page == null) yield "";
                    // An online player gets the number of entries they may see; an offline one
                    // gets every entry on the page.
                    yield String.valueOf(player instanceof Player online ? page.visibleCount(online) : page.entries().size());
                }
                yield "";
            }
        };
    }
}
