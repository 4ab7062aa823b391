/*
 * Runs /rtpp by handing the permitted player to RtppManager.teleportToRandomPlayer. The permission
 * and player-only checks live in PlayerCommand.
 */
package com.valsaren.yastaffmode.commands;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.managers.RtppManager;

import org.bukkit.entity.Player;

public final class RtppCommand extends PlayerCommand {

    private final RtppManager rtppManager;

    public RtppCommand(YaStaffModePlugin plugin, RtppManager rtppManager) {
        super(plugin);
        this.rtppManager = rtppManager;
    }

    @Override
    protected void run(Player player) {
        rtppManager.teleportToRandomPlayer(player);
    }
}
