/*
 * Serves every player help command from one executor. The command's own name, normalised by
 * HelpPlugin.lower, goes with the arguments to plugin.pageFor, and a page that is found is opened
 * through plugin.openChecked. Failures answer with unknown-page or no-pages. Completion only
 * applies to the first argument of /help.
 */
package net.beltaza.help;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The player help commands: opens the page that belongs to the command and its arguments.
 * Page names are tab-completed for {@code /help}.
 */
final class HelpCommand implements CommandExecutor, TabCompleter {

    private final HelpPlugin plugin;

    HelpCommand(HelpPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Pages are opened for a player, so any other sender is refused.
        if (!(sender instanceof Player player)) {
            plugin.tell(sender, "players-only");
            return true;
        }
        // The registered command name is used, not the typed label, so a plugin.yml alias leads to
        // the same page as its command.
        String name = HelpPlugin.lower(cmd.getName());
        HelpPage page = plugin.pageFor(name, args);
        if (page == null) {
            // With arguments, the first one is reported as the unknown page. Without any, the
            // command itself has no page to show.
            if (args.length > 0) plugin.tell(sender, "unknown-page", Map.of("page", args[0]));
            else plugin.tell(sender, "no-pages", Map.of("command", name));
            return true;
        }
        plugin.openChecked(player, page);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Other commands and later arguments get no suggestions.
        if (args.length != 1 || !"help".equals(HelpPlugin.lower(cmd.getName()))) return List.of();
        String pre = HelpPlugin.lower(args[0]);
        List<String> out = new ArrayList<>();
        for (String page : plugin.pageNames(sender)) {
            // The prefix is compared with the page name lowercased in Locale.ROOT; the name is
            // suggested in its original spelling.
            if (page.toLowerCase(Locale.ROOT).startsWith(pre)) out.add(page);
        }
        return out;
    }
}
