package net.beltaza.help;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

/** The stand-in server with the plug-in, started as the README's start does. */
final class Stand {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Server server;
    final HelpPlugin plugin;

    /** Starts in {@code dir}; {@code files} are written into the plug-in's folder first. */
    Stand(Path dir, boolean papi, Map<String, String> files) throws Exception {
        this(dir, papi ? PlaceholderAPIPlugin.class : null, files);
    }

    Stand(Path dir, Class<?> papi, Map<String, String> files) throws Exception {
        server = new Server(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        Path folder = Files.createDirectories(dir.resolve("plugins/SKHelp"));
        for (Map.Entry<String, String> file : files.entrySet()) Files.writeString(folder.resolve(file.getKey()), file.getValue());
        PluginManager plugins = server.getPluginManager();
        if (papi != null) plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile("PlaceholderAPI", "test", papi.getName())));
        plugin = (HelpPlugin) plugins.loadPlugin(new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")));
        plugins.enablePlugin(plugin);
    }

    Stand(Path dir) throws Exception {
        this(dir, true, Map.of());
    }

    /** Everything printed since the last call, without colour codes. */
    String printed() {
        String text = ChatColor.stripColor(out.toString(StandardCharsets.UTF_8));
        out.reset();
        return text;
    }

    Player player(String name) {
        return server.getPlayerExact(name);
    }

    /** {@code who} ("console" or a player) runs the command line; returns what was printed. */
    String run(String who, String command) {
        printed();
        CommandSender sender = "console".equals(who) ? server.getConsoleSender() : player(who);
        server.dispatchCommand(sender, command);
        return printed();
    }

    String click(String who, int slot) {
        printed();
        server.click(player(who), slot);
        return printed();
    }
}
