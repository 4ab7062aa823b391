package com.valsaren.yastaffmode.util;

import com.valsaren.yastaffmode.YaStaffModePlugin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

/**
 * Colours, placeholders and sending for the texts in config.yml, which use & colour codes.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * Turns & codes into the § form that chat, broadcasts and quit messages take. Null gives "".
     */
    public static String color(String text) {
        return text == null ? "" : text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    public static Component component(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text == null ? "" : text);
    }

    public static String placeholders(String message, String playerName) {
        return message == null ? "" : message.replace("%player%", playerName);
    }

    /**
     * Sends the message under the config key behind messages.prefix. A missing or empty message
     * sends nothing.
     */
    public static void send(YaStaffModePlugin plugin, CommandSender sender, String key) {
        String message = plugin.getConfig().getString(key, "");
        if (message == null || message.isEmpty()) {
            return;
        }
        sendRaw(sender, plugin.getConfig().getString("messages.prefix", "") + message);
    }

    public static void sendRaw(CommandSender sender, String text) {
        sender.sendMessage(color(text));
    }

    public static String stripSlash(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }
}
