/*
 * Gates /yastaffmode on the plugin permission and accepts exactly one argument equal to reload, in
 * any case. Every other shape gets the usage message, and tab completion offers reload for the
 * first argument only.
 */
package com.valsaren.yastaffmode.commands;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.managers.StaffModeManager;
import com.valsaren.yastaffmode.managers.VanishManager;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * /yastaffmode reload: rereads config.yml, then gives staff-mode players the items and every
 * vanished player the visibility that it now describes.
 */
public final class MainCommand implements CommandExecutor, TabCompleter {

    private final YaStaffModePlugin plugin;
    private final StaffModeManager staffModeManager;
    private final VanishManager vanishManager;

    public MainCommand(YaStaffModePlugin plugin, StaffModeManager staffModeManager, VanishManager vanishManager) {
        this.plugin = plugin;
        this.staffModeManager = staffModeManager;
        this.vanishManager = vanishManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(plugin.permission())) {
            MessageUtil.send(plugin, sender, "messages.no-permission");
            return true;
        }
        // A wrong count and a wrong word both reach the usage message, for example "reloads" or
        // "reload now".
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            MessageUtil.send(plugin, sender, "messages.main-usage");
            return true;
        }

        // This must run first, because the two refresh calls and the reloaded message read
        // getConfig. Swapping the order would apply and report the old values.
        plugin.reloadConfig();
        staffModeManager.refreshStaffItems();
        vanishManager.refreshAllVisibility();
        MessageUtil.send(plugin, sender, "messages.reloaded");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The list is not filtered by what was typed, so reload is offered for any first-argument
        // text.
        return args.length == 1 ? List.of("reload") : List.of();
    }
}
