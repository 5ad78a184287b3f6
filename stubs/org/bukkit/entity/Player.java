/*
 * Stand-in for an online player: a plain class with its own state. It keeps, and prints through
 * its server, every line it receives (chat, clickable lines with their click and hover, menus
 * opened and closed, sounds), so that a reader or a test sees what the player sees.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final Set<String> permissions;
    private final List<String> received = new ArrayList<>();
    private final Inventory inventory = new Inventory(null, 36, "Inventory");
    private InventoryView view = new InventoryView(inventory);

    public Player(Server server, String name, String... permissions) {
        this.server = server;
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    @Override
    public String getName() { return name; }

    /**
     * Only the permissions given at join count, unlike Bukkit, where operator status and
     * permission defaults also grant them.
     */
    @Override
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    @Override
    public void sendMessage(String message) { receive(message); }

    /** Everything this player has received so far, one line each. */
    public List<String> received() { return received; }

    public void receive(String line) {
        received.add(line);
        server.print("[" + name + "] " + line);
    }

    public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    public boolean isOnline() { return server.getPlayerExact(name) == this; }
    /**
     * Always true in this stub, unlike Bukkit, which gives false for a player hidden from this
     * one.
     */
    public boolean canSee(Player other) { return true; }
    public Inventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }

    /**
     * No open event is fired, unlike Bukkit, where listeners see, and may cancel, the opening.
     */
    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top);
        receive("opened menu '" + top.getTitle() + "', " + top.getSize() / 9 + " rows");
        Map<String, List<Integer>> slots = new LinkedHashMap<>();
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) slots.computeIfAbsent(top.getItem(slot).toString(), k -> new ArrayList<>()).add(slot);
        }
        slots.forEach((item, at) -> receive("  slot " + at + ": " + item));
        return view;
    }

    /**
     * No close event is fired, unlike Bukkit, which calls its inventory close event.
     */
    public void closeInventory() {
        if (view.getTopInventory() == inventory) return;
        receive("closed menu '" + view.getTopInventory().getTitle() + "'");
        view = new InventoryView(inventory);
    }

    /**
     * Only the sound's name is recorded. Volume and pitch are ignored.
     */
    public void playSound(Player at, String sound, float volume, float pitch) {
        receive("sound " + sound);
    }

    public Spigot spigot() { return new Spigot(); }

    /** Chat components, as a player's client shows them: the text, its click and its hover. */
    public final class Spigot {
        public void sendMessage(BaseComponent... components) {
            StringBuilder line = new StringBuilder(TextComponent.toLegacyText(components));
            for (BaseComponent component : components) {
                if (component.getClickEvent() != null) {
                    line.append(" [click ").append(component.getClickEvent().getAction())
                            .append(' ').append(component.getClickEvent().getValue()).append(']');
                }
                if (component.getHoverEvent() != null) {
                    for (Content content : component.getHoverEvent().getContents()) {
                        Object value = ((Text) content).getValue();
                        line.append(" [hover ").append(value instanceof BaseComponent[] parts
                                ? TextComponent.toLegacyText(parts) : value).append(']');
                    }
                }
            }
            receive(line.toString());
        }
    }
}
