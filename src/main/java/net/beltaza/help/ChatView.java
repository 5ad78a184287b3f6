/*
 * Prints a help page into a player's chat. The page's header lines come first, then one line per
 * entry the player may see, then the footer lines. Header, entry lines and footer all fill
 * placeholders from one shared map and pass through plugin.text before Text.chat. Each entry line
 * becomes a link when the entry has a usable link. Otherwise it becomes a clickable line that
 * suggests a command, and its hover text is built from the lore and a per-action tip from the
 * settings.
 */
package net.beltaza.help;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.beltaza.help.lib.text.Text;

import org.bukkit.entity.Player;

/** Renders a page into chat: one clickable line per visible entry. */
final class ChatView {

    private ChatView() {
    }

    static void send(HelpPlugin plugin, Player player, HelpPage page) {
        // Shared placeholder values. entries counts only the entries this player can see, not
        // every entry on the page.
        Map<String, String> values = Map.of(
                "player", player.getName(), "page", page.id(),
                "title", page.title(),
                "entries", String.valueOf(page.visibleCount(player)));

        for (String line : page.chatHeader()) {
            player.sendMessage(Text.chat(plugin.text(player, Text.apply(line, values))));
        }

        // Without a setting, each line shows only the entry's name.
        String format = plugin.setting("chat.line-format", "%name%");
        for (HelpEntry entry : page.entries()) {
            // Entries are skipped by the same check that visibleCount uses, so the header's count
            // matches the lines sent.
            if (!entry.visibleTo(player)) continue;
            sendEntry(plugin, player, entry, format, values);
        }

        for (String line : page.chatFooter()) {
            player.sendMessage(Text.chat(plugin.text(player, Text.apply(line, values))));
        }
    }

    private static void sendEntry(HelpPlugin plugin, Player player, HelpEntry entry,
                                  String format, Map<String, String> values) {
        // values is an immutable Map.of, so a mutable copy is needed before the per-entry keys are
        // added.
        Map<String, String> vars = new HashMap<>(values);
        vars.put("name", entry.name());
        vars.put("id", entry.id());
        vars.put("command", entry.run());

        String line = plugin.text(player, Text.apply(format, vars));
        String hover = hover(plugin, player, entry, vars);

        // link takes precedence over run and open, and the method returns after handling it.
        if (!entry.link().isEmpty()) {
            HelpContent.HelpLink link = plugin.content().link(entry.link());
            // An unknown link id and a link without a url are treated alike: the entry is sent as
            // plain text.
            String url = link == null ? "" : link.url();
            if (url.isEmpty()) {
                // No URL set: plain text instead of a dead link.
                player.sendMessage(Text.chat(line));
            } else {
                Text.sendLink(player, line, url, hover);
            }
            return;
        }

        // run wins over open. open becomes the help command plus the page id; with neither set,
        // nothing is suggested.
        String suggest;
        if (!entry.run().isEmpty()) suggest = entry.run();
        else if (!entry.open().isEmpty()) suggest = plugin.helpCommand() + " " + entry.open();
        else suggest = "";
        Text.sendClickable(player, line, suggest, hover);
    }

    private static String hover(HelpPlugin plugin, Player player,
                                HelpEntry entry, Map<String, String> vars) {
        List<String> lines = new ArrayList<>();
        // Lore appears in the hover unless chat.hover-lore is set to false.
        if (plugin.config().yaml().getBoolean("chat.hover-lore", true)) {
            lines.addAll(Text.apply(entry.lore(), vars));
        }
        // The tip key follows the same precedence as the click action: link, then run, then open.
        // An entry with none of them gets no tip.
        String key = !entry.link().isEmpty() ? "chat.hover-link"
                : !entry.run().isEmpty() ? "chat.hover-run"
                : !entry.open().isEmpty() ? "chat.hover-open" : "";
        if (!key.isEmpty()) {
            String tip = plugin.setting(key, "");
            if (tip != null && !tip.isEmpty()) lines.add(Text.apply(tip, vars));
        }
        // An empty string means no hover text at all.
        return lines.isEmpty() ? "" : plugin.text(player, String.join("\n", lines));
    }
}
