/*
 * Chat text: & colour codes, %key% placeholders, and lines that open a link or suggest a command
 * when clicked.
 */
package net.beltaza.help.lib.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public final class Text {

    private Text() {
    }

    /** Turns & colour codes into the codes chat uses. */
    public static String chat(String text) {
        return text == null ? "" : ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Replaces every %key% of {@code values}. */
    public static String apply(String text, Map<String, String> values) {
        if (text == null) return null;
        for (Map.Entry<String, String> value : values.entrySet()) {
            text = text.replace("%" + value.getKey() + "%", value.getValue());
        }
        return text;
    }

    public static List<String> apply(List<String> lines, Map<String, String> values) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.add(apply(line, values));
        return out;
    }

    /** One chat line that opens {@code url} when clicked. */
    public static void sendLink(Player player, String text, String url, String hover) {
        send(player, text, new ClickEvent(ClickEvent.Action.OPEN_URL, url), hover);
    }

    /** One chat line that suggests /command when clicked; a plain line without a command. */
    public static void sendClickable(Player player, String text, String command, String hover) {
        send(player, text, command == null || command.isEmpty() ? null : new ClickEvent(
                ClickEvent.Action.SUGGEST_COMMAND, command.startsWith("/") ? command : "/" + command), hover);
    }

    private static void send(Player player, String text, ClickEvent click, String hover) {
        BaseComponent line = TextComponent.fromLegacy(chat(text));
        line.setClickEvent(click);
        if (hover != null && !hover.isEmpty()) {
            line.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new net.md_5.bungee.api.chat.hover.content.Text(TextComponent.fromLegacy(chat(hover)))));
        }
        player.spigot().sendMessage(line);
    }
}
