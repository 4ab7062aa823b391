/*
 * Runs /staffmode by toggling the permitted player through StaffModeManager.toggle. The permission
 * and player-only checks live in PlayerCommand.
 */
package com.valsaren.yastaffmode.commands;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.managers.StaffModeManager;

import org.bukkit.entity.Player;

public final class StaffModeCommand extends PlayerCommand {

    private final StaffModeManager staffModeManager;

    public StaffModeCommand(YaStaffModePlugin plugin, StaffModeManager staffModeManager) {
        super(plugin);
        this.staffModeManager = staffModeManager;
    }

    @Override
    protected void run(Player player) {
        staffModeManager.toggle(player);
    }
}
