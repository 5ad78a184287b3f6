/*
 * Runs the help plugin. It loads the settings, the menu frame and the help content, then binds the
 * page commands. Every way of showing a page goes through open: by command, for another player, by
 * announcement or by a menu click. open sends chat pages to chat and opens menu pages as HelpMenu.
 * reload replaces the shared state (content, frame, byCommand, permissions and flags) as a whole:
 * it first closes open help menus, then reloads both files, the settings and the content in the
 * same order as start.
 */
package net.beltaza.help;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.beltaza.help.lib.config.ConfigFile;
import net.beltaza.help.lib.gui.ItemSpec;
import net.beltaza.help.lib.gui.MenuListener;
import net.beltaza.help.lib.gui.Menus;
import net.beltaza.help.lib.platform.Players;
import net.beltaza.help.lib.platform.Scheduler;
import net.beltaza.help.lib.sound.Sounds;
import net.beltaza.help.lib.text.Text;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class HelpPlugin extends HelpBase {
    /** The command names the server owner may rebind to any page. */
    private static final String[] PAGE_COMMANDS = {"help", "guide", "media"};

    private ConfigFile menuFile;
    private HelpContent content;
    private HelpFrame frame;
    /**
     * Maps a command label to the id of the page it opens; it starts empty and is rebuilt on every
     * content load.
     */
    private Map<String, String> byCommand = Map.of();
    private Sounds sounds;
    /**
     * True only while placeholderapi.enabled is on and PlaceholderAPI is installed. It gates every
     * Papi call, so Papi is used only when the plugin is present.
     */
    private boolean papi;
    private boolean closeOnRun = true;

    private String usePermission = "skhelp.use";
    private String othersPermission = "skhelp.others";
    private String announcePermission = "skhelp.announce";
    private String reloadPermission = "skhelp.reload";
    private boolean notifyTarget = true;
    private final Set<String> aliases = new HashSet<>();

    @Override
    protected void start() {
        // The menu file must be loaded before applySettings, which builds the frame from it.
        menuFile = new ConfigFile(this, "menu-help.yml").load(true);
        applySettings();
        loadContent();
        getServer().getPluginManager().registerEvents(new MenuListener(this), this);

        HelpCommand helpCommand = new HelpCommand(this);
        // One HelpCommand instance serves all three page command names.
        for (String name : PAGE_COMMANDS) bind(name, helpCommand, helpCommand);
        AdminCommand adminCommand = new AdminCommand(this);
        bind("skhelp", adminCommand, adminCommand);

        // The hook needs PlaceholderAPI installed; when it is missing but the setting is on, only
        // an info line is logged.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            if (HelpPlaceholders.register(this)) {
                getLogger().info("PlaceholderAPI hooked: %skhelp_...% is available.");
            } else {
                getLogger().warning("PlaceholderAPI is installed but refused the expansion.");
            }
        } else if (config().yaml().getBoolean("placeholderapi.enabled", true)) {
            getLogger().info("placeholderapi.enabled is on, but PlaceholderAPI is not installed - "
                    + "foreign placeholders in help.yml stay as they are.");
        }
        getLogger().info("SKHelp ready - " + content.pages().size() + " page(s), "
                + content.entryCount() + " entries, " + content.links().size() + " link(s).");
    }

    @Override
    protected void stop() {
        closeOurMenus();
    }

    private void bind(String name, CommandExecutor executor, TabCompleter completer) {
        PluginCommand command = getCommand(name);
        if (command == null) {
            // A missing command is logged and skipped, so the remaining commands still bind.
            getLogger().warning("Command /" + name + " is missing from plugin.yml.");
            return;
        }
        command.setExecutor(executor);
        command.setTabCompleter(completer);
    }

    private void applySettings() {
        var yaml = config().yaml();
        ConfigurationSection command = yaml.getConfigurationSection("command");
        // Without a command section the permission fields keep their current values, which after a
        // reload are the previous file's.
        if (command != null) {
            usePermission = command.getString("permission", "skhelp.use");
            othersPermission = command.getString("others-permission", "skhelp.others");
            announcePermission = command.getString("announce-permission", "skhelp.announce");
            reloadPermission = command.getString("reload-permission", "skhelp.reload");
            notifyTarget = command.getBoolean("notify-target", true);
        }
        closeOnRun = yaml.getBoolean("menu.close-on-run", true);
        papi = yaml.getBoolean("placeholderapi.enabled", true)
                && getServer().getPluginManager().getPlugin("PlaceholderAPI") != null;

        ConfigurationSection soundSection = yaml.getConfigurationSection("sounds");
        // Sounds is created once and reloaded in place afterwards.
        if (sounds == null) sounds = new Sounds(soundSection);
        else sounds.reload(soundSection);

        frame = HelpFrame.load(menuFile.yaml(), getLogger());
    }

    private void loadContent() {
        content = HelpContent.load(this);
        byCommand = buildBindings();
        // Content must be loaded before the bindings and aliases, which both read its pages.
        int added = AliasCommands.register(this, content.pages(), aliases);
        if (added > 0) {
            getLogger().info("Registered " + added + " extra command alias(es) from help.yml. "
                    + "Removing one again needs a restart, not a reload.");
        }
    }

    private Map<String, String> buildBindings() {
        Map<String, String> bindings = new LinkedHashMap<>();
        List<String> known = List.of(PAGE_COMMANDS);
        for (HelpPage page : content.pages()) {
            String command = page.command();
            if (command.isEmpty()) continue;
            // Only the names in PAGE_COMMANDS can be bound; a page asking for /rules is warned
            // about and left unbound.
            if (!known.contains(command)) {
                getLogger().warning("Page '" + page.id() + "' wants command '/" + command
                        + "', which this plugin does not declare. Only " + known
                        + " can be bound this way - use `aliases:` for any other name.");
                continue;
            }
            // putIfAbsent keeps the first claimant in page order: if pages a and b both ask for
            // /guide, a keeps it and the warning names both.
            String other = bindings.putIfAbsent(command, page.id());
            if (other != null) {
                getLogger().warning("Pages '" + other + "' and '" + page.id()
                        + "' both want /" + command + ". '" + other + "' keeps it.");
            }
        }
        return Map.copyOf(bindings);
    }

    /** Reloads the configuration, the menu file and the content. Returns the page count. */
    public int reload() {
        // Menus are closed before anything reloads, so no open HelpMenu keeps drawing or handling
        // clicks against the old pages and frame.
        closeOurMenus();
        config().load(true);
        menuFile.load(true);
        applySettings();
        loadContent();
        return content.pages().size();
    }

    private void closeOurMenus() {
        Menus.closeAll(this, holder -> holder instanceof HelpMenu);
    }

    /** The page a help command leads to: the named one, else the one it is bound to. */
    HelpPage pageFor(String label, String[] args) {
        // An argument always selects the page by that id, with no fallback to the bound page.
        if (args.length > 0) return content.page(args[0]);
        // Example: /guide with no arguments, bound to page tips, returns tips; an unbound /guide
        // returns null.
        HelpPage bound = content.page(byCommand.get(label));
        if (bound != null) return bound;
        // /help falls back to the main page.
        if ("help".equals(label)) return content.main();
        return null;
    }

    /** Opens a page by id for the sender. */
    void openByName(CommandSender sender, String id) {
        if (!(sender instanceof Player player)) {
            message(sender, "players-only");
            return;
        }
        HelpPage page = content.page(id);
        if (page == null) {
            message(sender, "unknown-page", Map.of("page", id));
            return;
        }
        openChecked(player, page);
    }

    /** Opens a page for a player who asked for it - permissions are checked first. */
    void openChecked(Player player, HelpPage page) {
        // Both the command permission and the page's own permission are required.
        if (!allowed(player, usePermission) || !page.visibleTo(player)) {
            denied(player);
            return;
        }
        open(player, page, null);
    }

    void open(Player player, HelpPage page, HelpPage back) {
        // Chat pages ignore back, since there is no menu to go back from.
        if (page.chat()) {
            ChatView.send(this, player, page);
            playSound(player, "read");
            return;
        }
        playSound(player, "menu-open");
        new HelpMenu(this, player, page, back).open();
    }

    /** Opens a page for another player on that player's scheduler. */
    void openFor(Player player, HelpPage page, CommandSender acting) {
        Scheduler.atEntity(this, player, () -> {
            // Covers a player who logs out before the scheduled task runs.
            if (!player.isOnline()) return;
            open(player, page, null);
            // The target is told only when a different player opened the page; the console and
            // self-opens send no notice.
            if (notifyTarget && acting instanceof Player staff && !staff.equals(player)) {
                message(player, "opened-by-staff", Map.of("player", staff.getName()));
            }
        });
    }

    /** Shows {@code page} in chat to everyone allowed to see it. */
    void announce(HelpPage page) {
        // Only the page permission is checked here, not the use permission, and the page goes to
        // chat even when its type is menu.
        Players.each(this, player -> {
            if (page.visibleTo(player)) {
                ChatView.send(this, player, page);
                playSound(player, "announce");
            }
        });
    }

    /** Runs the click action a player chose on one entry. */
    void act(Player player, HelpPage page, HelpEntry entry) {
        // Actions are tried in a fixed order, run, then open, then link, then message, and only
        // the first non-empty one is carried out.
        if (!entry.run().isEmpty()) {
            String command = entry.run();
            if (entry.closeOnClick(closeOnRun)) player.closeInventory();
            playSound(player, entry.sound("click"));
            // performCommand takes the command without its slash, so "/spawn" becomes "spawn".
            player.performCommand(command.startsWith("/") ? command.substring(1) : command);
            return;
        }
        if (!entry.open().isEmpty()) {
            HelpPage target = content.page(entry.open());
            if (target == null) {
                message(player, "unknown-page", Map.of("page", entry.open()));
                getLogger().warning("Entry '" + entry.id() + "' on page '" + page.id()
                        + "' opens page '" + entry.open() + "', which does not exist.");
                return;
            }
            if (!target.visibleTo(player)) {
                denied(player);
                return;
            }
            playSound(player, entry.sound("click"));
            // chat pages cannot open inside a menu - close it first
            if (target.chat()) player.closeInventory();
            // The current page becomes the parent, so the new menu shows a back button leading
            // here.
            open(player, target, page);
            return;
        }
        if (!entry.link().isEmpty()) {
            if (entry.closeOnClick(closeOnRun)) player.closeInventory();
            showLink(player, entry.link());
            return;
        }
        List<String> messages = entry.message();
        // An inline message wins; message-from only applies when the entry has no lines of its
        // own, and it reads the texts of the current page.
        if (messages.isEmpty() && !entry.messageFrom().isEmpty()) {
            messages = page.text(entry.messageFrom());
            if (messages.isEmpty()) {
                getLogger().warning("Entry '" + entry.id() + "' on page '" + page.id()
                        + "' points at text '" + entry.messageFrom() + "', which that page does not have.");
            }
        }
        // With nothing to show, the menu stays open and no sound plays.
        if (messages.isEmpty()) return;
        if (entry.closeOnClick(closeOnRun)) player.closeInventory();
        Map<String, String> values = Map.of("player", player.getName(), "page", page.id());
        for (String line : messages) {
            // Built-in placeholders are replaced first, then PlaceholderAPI ones, and only then
            // does the line go through Text.chat.
            player.sendMessage(Text.chat(text(player, Text.apply(line, values))));
        }
        playSound(player, entry.sound("read"));
    }

    /** Prints one named link to a player in chat. */
    void showLink(Player player, String name) {
        HelpContent.HelpLink link = content.link(name);
        if (link == null || link.url().isEmpty()) {
            message(player, "link-missing", Map.of("link", name));
            return;
        }
        Map<String, String> values = Map.of("player", player.getName(), "link", link.id());
        // This empty message and the one after the link frame it with a blank line above and
        // below.
        player.sendMessage("");
        if (!link.heading().isEmpty()) {
            player.sendMessage(Text.chat(text(player, Text.apply(link.heading(), values))));
        }
        Text.sendLink(player,
                text(player, Text.apply(link.text(), values)),
                link.url(),
                text(player, Text.apply(link.hover(), values)));
        player.sendMessage("");
        playSound(player, "link");
    }

    /** Builds an item, with PlaceholderAPI placeholders filled in when enabled. */
    ItemStack icon(ItemSpec spec, Map<String, String> placeholders, Player player) {
        ItemStack item = spec.build(placeholders);
        // Without PlaceholderAPI the item is returned exactly as spec.build made it.
        if (!papi) return item;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        // Only the name and lore pass through PlaceholderAPI; the lore is rebuilt as a new list
        // and set back on the meta.
        if (meta.hasDisplayName()) meta.setDisplayName(Papi.apply(player, meta.getDisplayName()));
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore()) lore.add(Papi.apply(player, line));
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
        return item;
    }

    /** Replaces PlaceholderAPI placeholders in a message when enabled. */
    String text(Player player, String value) {
        // Null and text without a '%' are returned unchanged, because such text cannot hold a
        // placeholder and needs no PlaceholderAPI call.
        if (!papi || value == null || value.indexOf('%') < 0) return value;
        return Papi.apply(player, value);
    }

    /**
     * fallback is the value returned when the key is unset.
     */
    String setting(String key, String fallback) {
        return config().yaml().getString(key, fallback);
    }

    /** The name of the main help command. */
    String helpCommand() {
        return "help";
    }

    public HelpContent content() { return content; }
    HelpFrame frame() { return frame; }
    public void playSound(Player player, String role) {
        if (sounds != null) sounds.play(player, role);
    }
    void denied(CommandSender sender) {
        tell(sender, "no-permission");
        // Only players hear the denied sound; the console only gets the message.
        if (sender instanceof Player player) playSound(player, "denied");
    }

    /** {@code null} - and the empty string - mean no permission is needed. */
    boolean allowed(CommandSender sender, String permission) {
        return permission == null || permission.isEmpty() || sender.hasPermission(permission);
    }
    String othersPermission() { return othersPermission; }
    String announcePermission() { return announcePermission; }
    String reloadPermission() { return reloadPermission; }

    /** Page ids the sender may see. */
    List<String> pageNames(CommandSender sender) {
        List<String> names = new ArrayList<>();
        for (HelpPage page : content.pages()) {
            // The console and other non-player senders see every page id.
            if (sender instanceof Player player && !page.visibleTo(player)) continue;
            names.add(page.id());
        }
        return names;
    }

    /** Pages with the commands they answer to, one line each. */
    List<String> pageOverview() {
        Map<String, String> commands = new HashMap<>();
        for (Map.Entry<String, String> binding : byCommand.entrySet()) {
            // Inverts byCommand: a page bound to both /help and /guide gets both, joined with a
            // space in the map's iteration order.
            commands.merge(binding.getValue(), "/" + binding.getKey(), (a, b) -> a + " " + b);
        }
        List<String> lines = new ArrayList<>();
        for (HelpPage page : content.pages()) {
            List<String> names = new ArrayList<>();
            String command = commands.get(page.id());
            if (command != null) names.add(command);
            // Aliases follow the bound commands; a page with neither shows "-".
            for (String alias : page.aliases()) names.add("/" + alias);
            lines.add(Text.apply(setting("messages.pages-line", "%page%"), Map.of(
                    "page", page.id(),
                    "type", page.chat() ? "chat" : "menu",
                    "entries", String.valueOf(page.entries().size()),
                    "commands", names.isEmpty() ? "-" : String.join(" ", names))));
        }
        return lines;
    }

    public void tell(CommandSender sender, String key, Map<String, String> values) {
        message(sender, key, values);
    }
    public void tell(CommandSender sender, String key) {
        message(sender, key, Map.of());
    }

    /** Lower-cases a value; {@code null} becomes the empty string. */
    static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
