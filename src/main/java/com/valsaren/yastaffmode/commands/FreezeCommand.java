/*
 * Handles /freeze for players and the console. After the permission check it resolves the first
 * argument to an online player and passes sender and target to FreezeManager.toggle, which chooses
 * between freezing and unfreezing. Tab completion offers matching online names.
 */
package com.valsaren.yastaffmode.commands;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.managers.FreezeManager;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /freeze &lt;player&gt;. The console may use it too.
 */
public final class FreezeCommand implements CommandExecutor, TabCompleter {

    private final YaStaffModePlugin plugin;
    private final FreezeManager freezeManager;

    public FreezeCommand(YaStaffModePlugin plugin, FreezeManager freezeManager) {
        this.plugin = plugin;
        this.freezeManager = freezeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This is checked first, so a sender without the permission gets only the no-permission
        // message, even when the arguments are also wrong.
        if (!sender.hasPermission(plugin.permission())) {
            MessageUtil.send(plugin, sender, "messages.no-permission");
            return true;
        }
        if (args.length == 0) {
            MessageUtil.send(plugin, sender, "messages.freeze-usage");
            return true;
        }

        // Only args[0] is read, and any later arguments are ignored. A null result, for a name
        // with no online player, ends the command with the not-found message.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            MessageUtil.send(plugin, sender, "messages.player-not-found");
            return true;
        }
        freezeManager.toggle(sender, target);
        // This is true in every branch, so Bukkit never prints its plugin.yml usage text. Mistakes
        // are reported through config messages instead.
        return true;
    }

    /**
     * The online players' names that start with what was typed, ignoring case.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        if (args.length != 1) {
            return names;
        }
        // Both sides are lower-cased with Locale.ROOT, so the match ignores the server's default
        // locale. For example, "b" matches "Bob", which is added with its original case.
        String typed = args[0].toLowerCase(Locale.ROOT);
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                names.add(player.getName());
            }
        }
        return names;
    }
}
