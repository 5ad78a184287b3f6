/*
 * Dispatches the admin command by its first argument to one of four sub-commands. The argument is
 * normalised with HelpPlugin.lower, both here and in tab completion. Each sub-command checks its
 * own permission through plugin.allowed and answers with message keys through plugin.tell. Every
 * path returns true, so Bukkit never prints the plugin.yml usage on its own. Tab completion offers
 * sub-command names first, then page names for show and announce, then visible player names for
 * show, each filtered by a case-insensitive prefix.
 */
package net.beltaza.help;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.beltaza.help.lib.platform.Players;
import net.beltaza.help.lib.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** Admin sub-commands: reload, page overview, opening a page for a player, announcing a page. */
final class AdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Candidates for the first argument in tab completion; the list order is the order in which
     * they are suggested.
     */
    private static final List<String> SUBS = List.of("reload", "pages", "show", "announce");

    private final HelpPlugin plugin;

    AdminCommand(HelpPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // With no arguments the sub-command is the empty string, which matches no case and falls
        // through to the usage message.
        String sub = args.length == 0 ? "" : HelpPlugin.lower(args[0]);
        return switch (sub) {
            case "reload" -> reload(sender);
            case "pages" -> pages(sender);
            case "show" -> show(sender, args);
            case "announce" -> announce(sender, args);
            default -> {
                plugin.tell(sender, "usage");
                yield true;
            }
        };
    }

    // region Sub-commands

    private boolean reload(CommandSender sender) {
        if (!plugin.allowed(sender, plugin.reloadPermission())) {
            plugin.denied(sender);
            return true;
        }
        // The return value is reported as the page count. The entry count is read from content()
        // after the reload, so both numbers describe the freshly loaded help.yml; reading it
        // before would report the old content.
        int count = plugin.reload();
        plugin.tell(sender, "reloaded", Map.of(
                "pages", String.valueOf(count),
                "entries", String.valueOf(plugin.content().entryCount())));
        if (sender instanceof Player player) plugin.playSound(player, "reload");
        return true;
    }

    private boolean pages(CommandSender sender) {
        // The overview reuses the reload permission instead of having a node of its own.
        if (!plugin.allowed(sender, plugin.reloadPermission())) {
            plugin.denied(sender);
            return true;
        }
        plugin.tell(sender, "pages-header",
                Map.of("pages", String.valueOf(plugin.content().pages().size())));
        // Overview lines go straight through Text.chat, not through a message key, so they get no
        // lookup in settings.yml.
        for (String line : plugin.pageOverview()) sender.sendMessage(Text.chat(line));
        return true;
    }

    private boolean show(CommandSender sender, String[] args) {
        if (!plugin.allowed(sender, plugin.othersPermission())) {
            plugin.denied(sender);
            return true;
        }
        // Both a page and a player are required: "show faq Steve" gives three arguments, while
        // "show faq" is rejected here.
        if (args.length < 3) {
            plugin.tell(sender, "show-usage");
            return true;
        }
        // The page lookup is case-insensitive, but the unknown-page reply echoes the name exactly
        // as typed.
        HelpPage page = plugin.content().page(args[1]);
        if (page == null) {
            plugin.tell(sender, "unknown-page", Map.of("page", args[1]));
            return true;
        }
        // Only a complete player name matches here; a prefix finds no one and gets
        // target-not-found.
        Player target = Bukkit.getPlayerExact(args[2]);
        if (target == null) {
            plugin.tell(sender, "target-not-found", Map.of("player", args[2]));
            return true;
        }
        plugin.openFor(target, page, sender);
        plugin.tell(sender, "opened-for-target",
                Map.of("player", target.getName(), "page", page.id()));
        return true;
    }

    /**
     * Opens a page for every online player at once. With no page named, the main page is used.
     */
    private boolean announce(CommandSender sender, String[] args) {
        if (!plugin.allowed(sender, plugin.announcePermission())) {
            plugin.denied(sender);
            return true;
        }
        // A named page that does not exist gives null. Without a name, main() is used, which is
        // null only when help.yml has no pages at all.
        HelpPage page = args.length >= 2
                ? plugin.content().page(args[1])
                : plugin.content().main();
        if (page == null) {
            // "-" stands in for the page name when no page was named and there was no main page to
            // fall back to.
            plugin.tell(sender, "unknown-page", Map.of("page", args.length >= 2 ? args[1] : "-"));
            return true;
        }
        plugin.announce(page);
        plugin.tell(sender, "announced", Map.of(
                "page", page.id(),
                "players", String.valueOf(Bukkit.getOnlinePlayers().size())));
        return true;
    }

    // endregion

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length == 1) return matching(SUBS, args[0]);
        // Normalised the same way as in onCommand, so completion and execution agree on which
        // sub-command was typed.
        String sub = HelpPlugin.lower(args[0]);
        if (args.length == 2 && ("show".equals(sub) || "announce".equals(sub)))
            return matching(plugin.pageNames(sender), args[1]);
        // Only show takes a third argument, so player names are offered only there.
        if (args.length == 3 && "show".equals(sub)) return matching(Players.visibleNames(sender), args[2]);
        return List.of();
    }

    /**
     * Matches case-insensitively but returns candidates in their original spelling and order. An
     * empty prefix returns every candidate.
     */
    private static List<String> matching(List<String> candidates, String prefix) {
        String look = prefix.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String s : candidates) {
            if (s.toLowerCase(Locale.ROOT).startsWith(look)) out.add(s);
        }
        return out;
    }
}
