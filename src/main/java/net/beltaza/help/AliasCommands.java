/*
 * Gives help pages extra command names by registering them straight into the server's live command
 * map. register first builds a plan, skipping names already in taken and giving a duplicate name
 * to the first page that asks for it. It then finds the command map through reflection and
 * registers one PageAlias per planned name. Each registered name is added to the caller's taken
 * set, so that set is shared, mutated state. When at least one alias went in, it asks the server
 * to resend command lists to players.
 */
package net.beltaza.help;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

/**
 * Command aliases for pages, registered in the server's live command table.
 *
 * <p>A page can only get <em>new</em> names here. Names that are already taken are skipped;
 * the commands from {@code plugin.yml} keep working unchanged.
 */
final class AliasCommands {

    private AliasCommands() {
    }

    /**
     * Registers the aliases of all pages. A name that is already taken is skipped; a name
     * wanted by two pages goes to the first one, with a warning.
     *
     * @return how many aliases were registered
     */
    static int register(HelpPlugin plugin, List<HelpPage> pages, Set<String> taken) {
        // Each entry is the alias and the page id joined by one space; they are split apart again
        // before registering.
        List<String> planned = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (HelpPage page : pages) {
            for (String name : page.aliases()) {
                // Taken names are checked before seen, so a name already in use is skipped without
                // a duplicate warning.
                if (taken.contains(name)) continue;
                // seen.add returns false on the second occurrence. Pages are walked in list order,
                // so the earlier page keeps the alias.
                if (!seen.add(name)) {
                    plugin.getLogger().warning("Two pages in help.yml both want the alias '/" + name
                            + "'. Only the first one gets it.");
                    continue;
                }
                planned.add(name + " " + page.id());
            }
        }
        // Returns before any reflection is attempted when there is nothing to register.
        if (planned.isEmpty()) return 0;

        CommandMap map = commandMap(plugin);
        if (map == null) {
            plugin.getLogger().warning("Could not reach the server's command table, so the aliases in "
                    + "help.yml are not available: " + planned.stream().map(s -> "/" + s.split(" ")[0]).toList()
                    + ". The commands from plugin.yml (/help, /guide, /media) work as usual.");
            return 0;
        }
        int registered = 0;
        for (String line : planned) {
            String[] halves = line.split(" ", 2);
            try {
                // The lowercased plugin name is passed as the fallback prefix, so the alias is
                // also reachable as that prefix, a colon, and the alias.
                map.register(plugin.getName().toLowerCase(Locale.ROOT),
                        new PageAlias(plugin, halves[0], halves[1]));
                // Marking the name as taken keeps a later call that is handed the same set from
                // registering it twice.
                taken.add(halves[0]);
                registered++;
            } catch (RuntimeException ex) {
                plugin.getLogger().warning("Alias '/" + halves[0] + "' could not be registered: " + ex);
            }
        }
        // The command lists are only resent when something actually changed.
        if (registered > 0) syncCommands(plugin);
        return registered;
    }

    /**
     * Finds the command map in two ways. First a public getCommandMap method on the server's
     * runtime class, then the commandMap field of the plugin manager. Returns null when neither
     * route yields a CommandMap.
     */
    private static CommandMap commandMap(HelpPlugin plugin) {
        try { // getCommandMap() on the server, where the API offers it
            Object o = plugin.getServer().getClass().getMethod("getCommandMap").invoke(plugin.getServer());
            // A result that is not a CommandMap falls through to the field route rather than being
            // returned.
            if (o instanceof CommandMap map) return map;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall back to the PluginManager's field below
        }
        try {
            PluginManager pm = plugin.getServer().getPluginManager();
            Field field = pm.getClass().getDeclaredField("commandMap");
            // Needed to read a field that is not public. If access is refused, the
            // RuntimeException is caught below and the method returns null.
            field.setAccessible(true);
            return field.get(pm) instanceof CommandMap map ? map : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static void syncCommands(HelpPlugin plugin) {
        try { // refreshes the command lists sent to players; optional
            // A missing method or a failure here is ignored; the aliases are already registered
            // either way.
            plugin.getServer().getClass().getMethod("syncCommands").invoke(plugin.getServer());
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // best-effort
        }
    }

    /** An alias that opens its page and nothing else, with no permission node of its own. */
    private static final class PageAlias extends Command {

        private final HelpPlugin plugin;
        /**
         * The page id is kept as a string and handed to openByName on every execution, rather than
         * a HelpPage object being held.
         */
        private final String page;

        private PageAlias(HelpPlugin plugin, String name, String page) {
            super(name);
            this.plugin = plugin;
            this.page = page;
            setDescription("Open the " + page + " help page");
            setUsage("/" + name);
        }

        @Override
        public boolean execute(CommandSender sender, String label, String[] args) {
            // Arguments are ignored; the alias always opens the same page and always reports
            // success.
            plugin.openByName(sender, page);
            return true;
        }

        @Override
        public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
            return List.of();
        }
    }
}
