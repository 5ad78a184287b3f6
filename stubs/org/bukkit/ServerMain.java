/*
 * The start of the stand-in server: it starts a server in a folder (first argument, default
 * target/server), installs the PlaceholderAPI replacement and the plug-in from its plugin.yml, then
 * reads lines from standard input until `stop` or the end of the input:
 *   join <player> [permission ...]         a player comes online with those permissions
 *   <player> /<command> [args]              that player runs the command
 *   console /<command> [args]               the console runs the command
 *   click <player> <slot>                   clicks a slot of the player's open top inventory
 *   tab <player|console> /<command> [args]  the completions for the last argument
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public final class ServerMain {
    private ServerMain() {}

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"), System.out);
        PluginManager plugins = server.getPluginManager();
        plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile(
                "PlaceholderAPI", "stand-in", PlaceholderAPIPlugin.class.getName())));
        plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile(
                ServerMain.class.getClassLoader().getResourceAsStream("plugin.yml"))));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            String[] words = line.strip().split("\\s+");
            String command = line.substring(line.indexOf('/') + 1);
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "join" -> server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
                    case "click" -> server.click(server.getPlayerExact(words[1]), Integer.parseInt(words[2]));
                    case "tab" -> server.print("completions: "
                            + server.getCommandMap().tabComplete(sender(server, words[1]), command));
                    default -> server.dispatchCommand(sender(server, words[0]), command);
                }
            } catch (RuntimeException ex) {
                server.print("? " + line + " (" + ex + ")");
            }
        }
        server.stop();
    }

    private static CommandSender sender(Server server, String name) {
        CommandSender sender = "console".equals(name) ? server.getConsoleSender() : server.getPlayerExact(name);
        if (sender == null) throw new IllegalArgumentException("no player " + name + " is online");
        return sender;
    }
}
