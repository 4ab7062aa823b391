/*
 * Runs /vanish by toggling the permitted player through VanishManager.toggle. The permission and
 * player-only checks live in PlayerCommand.
 */
package com.valsaren.yastaffmode.commands;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.managers.VanishManager;

import org.bukkit.entity.Player;

public final class VanishCommand extends PlayerCommand {

    private final VanishManager vanishManager;

    public VanishCommand(YaStaffModePlugin plugin, VanishManager vanishManager) {
        super(plugin);
        this.vanishManager = vanishManager;
    }

    @Override
    protected void run(Player player) {
        vanishManager.toggle(player);
    }
}
