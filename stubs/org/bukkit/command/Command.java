/*
 * Stand-in for a server command: a name, its aliases, a description and usage, and what it runs.
 */
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = List.of();
    private String description = "";
    private String usage = "";

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /**
     * Gives no completions in this stub, unlike Bukkit, whose Command suggests the names of
     * visible online players that start with the last argument.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return List.of();
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = aliases; return this; }
    public Command setDescription(String description) { this.description = description; return this; }
    public Command setUsage(String usage) { this.usage = usage; return this; }
}
