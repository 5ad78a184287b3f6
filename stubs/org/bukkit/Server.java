/*
 * Stand-in for the Minecraft server, the host program that loads the plug-in: it is not rebuilt
 * here. It holds the plug-ins, the command map, the scheduler and the online players, prints what
 * players receive and the log lines to its output, and turns clicks into InventoryClickEvents.
 */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final CommandMap commandMap = new CommandMap();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** Every log line of the server and its plug-ins, as printed. */
    private final List<String> log = new ArrayList<>();
    private final Logger logger;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print("[console] " + message); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.logger = logger("Server");
        Bukkit.setServer(this);
    }

    /** A logger whose lines go to this server's output and log. */
    public Logger logger(String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            public void publish(LogRecord r) {
                String line = "[" + name + "] " + r.getLevel() + ": " + r.getMessage();
                log.add(line);
                print(line);
            }
            public void flush() {}
            public void close() {}
        });
        return l;
    }

    public void print(String line) {
        out.println(line);
    }

    public File getPluginsFolder() { return new File(folder, "plugins"); }
    public Logger getLogger() { return logger; }
    public List<String> getLog() { return log; }
    public PluginManager getPluginManager() { return pluginManager; }
    public CommandMap getCommandMap() { return commandMap; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayerExact(String name) {
        return name == null ? null : players.get(name.toLowerCase());
    }

    /** A player comes online with the given permissions. */
    public Player join(String name, String... permissions) {
        Player player = new Player(this, name, permissions);
        players.put(name.toLowerCase(), player);
        print("[server] " + name + " joined");
        return player;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }

    /**
     * Clicks a raw slot of the player's open view: slots of the top inventory first, then those of
     * the player's own inventory. An item that no listener protects is taken out.
     */
    public InventoryClickEvent click(Player player, int rawSlot) {
        Inventory top = player.getOpenInventory().getTopInventory();
        boolean inTop = rawSlot < top.getSize();
        Inventory clicked = inTop ? top : player.getInventory();
        int slot = inTop ? rawSlot : rawSlot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(player, clicked, slot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && clicked.getItem(slot) != null) {
            player.receive("took " + clicked.getItem(slot) + " out of slot " + rawSlot);
            clicked.setItem(slot, null);
        }
        return event;
    }

    /** Disables every plug-in, as a server does when it stops. */
    public void stop() {
        pluginManager.disablePlugins();
    }
}
