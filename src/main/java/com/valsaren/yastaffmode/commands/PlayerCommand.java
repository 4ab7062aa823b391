/*
 * Shared base for the player-only commands. onCommand checks the plugin permission, then the
 * sender type, and only then calls the subclass's run with the sender as a Player. Arguments are
 * ignored.
 */
package com.valsaren.yastaffmode.commands;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * A command without arguments that only a player with the plugin permission may run. It completes
 * nothing.
 */
abstract class PlayerCommand implements CommandExecutor, TabCompleter {

    private final YaStaffModePlugin plugin;

    PlayerCommand(YaStaffModePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * This is called only for a player who has the plugin permission. The arguments are never
     * passed on, so subclasses act on the player alone.
     */
    protected abstract void run(Player player);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(plugin.permission())) {
            MessageUtil.send(plugin, sender, "messages.no-permission");
        } else if (sender instanceof Player player) {
            run(player);
        } else {
            MessageUtil.send(plugin, sender, "messages.player-only");
        }
        // This is true in every branch, so Bukkit never shows its own usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return List.of();
    }
}
