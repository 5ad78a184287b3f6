/*
 * Stand-in for the server's command map: commands by label, registered under the plug-in's
 * prefix and, while the label is free, under the label and its aliases.
 */
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandMap {
    private final Map<String, Command> known = new HashMap<>();

    /** Registers prefix:label always, the label itself only when it is free. */
    public boolean register(String fallbackPrefix, Command command) {
        for (String alias : command.getAliases()) register(fallbackPrefix, alias, command);
        return register(fallbackPrefix, command.getName(), command);
    }

    private boolean register(String prefix, String label, Command command) {
        label = label.toLowerCase(Locale.ROOT);
        known.put(prefix + ":" + label, command);
        return known.putIfAbsent(label, command) == null;
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line such as "help rules", without its slash. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last argument of a command line; "skhelp " asks for the first. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        Command command = getCommand(words[0]);
        String[] args = words.length == 1 ? new String[] {""} : Arrays.copyOfRange(words, 1, words.length);
        return command == null ? List.of() : command.tabComplete(sender, words[0], args);
    }
}
