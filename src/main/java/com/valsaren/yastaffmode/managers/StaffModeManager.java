/*
 * Switches players in and out of staff mode. On entry it saves their inventory snapshot through
 * DataManager, puts them in creative flight with the staff items, and optionally vanishes them via
 * VanishManager; on exit it restores the snapshot. The in-memory set lists only players currently
 * in staff mode, while the stored snapshot outlives a disconnect. handleQuit drops the set entry
 * but keeps the snapshot, and handleJoin uses the snapshot's presence either to re-enter staff
 * mode shortly after joining or to restore the inventory when that re-entry is turned off.
 */
package com.valsaren.yastaffmode.managers;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.data.DataManager;
import com.valsaren.yastaffmode.data.StaffSnapshot;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class StaffModeManager {

    private final YaStaffModePlugin plugin;
    private final DataManager dataManager;
    private final StaffItemManager staffItemManager;
    private final VanishManager vanishManager;

    /**
     * Held only in memory and emptied per player on quit; the persisted snapshot is what marks a
     * player across sessions.
     */
    private final Set<UUID> staffModePlayers = new HashSet<>();

    public StaffModeManager(YaStaffModePlugin plugin, DataManager dataManager, StaffItemManager staffItemManager, VanishManager vanishManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.staffItemManager = staffItemManager;
        this.vanishManager = vanishManager;
    }

    public boolean isInStaffMode(Player player) {
        return player != null && staffModePlayers.contains(player.getUniqueId());
    }

    public void toggle(Player player) {
        if (isInStaffMode(player)) {
            disable(player, true);
        } else {
            enable(player, true, true);
        }
    }

    public void enable(Player player, boolean saveSnapshotIfMissing, boolean broadcastFakeLeave) {
        UUID uuid = player.getUniqueId();

        // The snapshot is taken before anything else changes, and only when none exists, so
        // re-entering after a rejoin never overwrites the stored inventory with staff items. If
        // saving throws, the method returns before the player is marked or modified.
        try {
            if (saveSnapshotIfMissing && !dataManager.hasStaffSnapshot(uuid)) {
                dataManager.saveStaffSnapshot(player);
            }
        } catch (Exception exception) {
            plugin.getLogger().severe("Could not save staff snapshot for " + player.getName() + ": " + exception.getMessage());
            MessageUtil.send(plugin, player, "messages.inventory-restore-failed");
            return;
        }

        staffModePlayers.add(uuid);

        player.setGameMode(GameMode.CREATIVE);
        player.setAllowFlight(true);
        player.setFlying(true);

        // giveStaffItems clears the inventory, which is why the snapshot must already be saved at
        // this point.
        staffItemManager.giveStaffItems(player.getInventory());
        player.updateInventory();

        if (plugin.getConfig().getBoolean("settings.auto-vanish-on-staffmode", true)) {
            // Passing false suppresses the vanish chat message, though VanishManager still logs
            // the vanish when its logging is enabled.
            vanishManager.setVanished(player, true, false);
        }

        if (broadcastFakeLeave && plugin.getConfig().getBoolean("settings.broadcast-fake-leave-on-staffmode-enable", true)) {
            String message = MessageUtil.placeholders(plugin.getConfig().getString("settings.fake-leave-message", "%player% has left the game."), player.getName());
            Bukkit.broadcastMessage(MessageUtil.color(message));
        }

        MessageUtil.send(plugin, player, "messages.staffmode-enabled");

        if (plugin.getConfig().getBoolean("logging.staffmode-to-console", true)) {
            plugin.getLogger().info(player.getName() + " entered staff mode.");
        }
    }

    public void disable(Player player, boolean removeSnapshot) {
        UUID uuid = player.getUniqueId();

        staffModePlayers.remove(uuid);

        // Vanish is turned off here whatever the auto-vanish setting says, unlike in handleQuit.
        vanishManager.setVanished(player, false, false);

        if (plugin.getConfig().getBoolean("settings.clear-staff-items-on-disable", true)) {
            // The inventory is emptied before the snapshot is restored, so staff items cannot mix
            // into the restored contents.
            staffItemManager.removeStaffItems(player.getInventory());
            player.getInventory().clear();
        }

        if (removeSnapshot && dataManager.hasStaffSnapshot(uuid)) {
            // The snapshot is deleted only after load and restore finish without throwing; if
            // either throws, it stays stored for a later disable or join. A null load still
            // deletes it.
            try {
                StaffSnapshot snapshot = dataManager.loadStaffSnapshot(uuid);
                if (snapshot != null) {
                    snapshot.restore(player);
                }
                dataManager.removeStaffSnapshot(uuid);
            } catch (Exception exception) {
                plugin.getLogger().severe("Could not restore staff snapshot for " + player.getName() + ": " + exception.getMessage());
                MessageUtil.send(plugin, player, "messages.inventory-restore-failed");
            }
        }

        if (plugin.getConfig().getBoolean("settings.show-fake-join-on-staffmode-disable", false)) {
            String message = MessageUtil.placeholders(plugin.getConfig().getString("settings.fake-join-message", "%player% joined the game."), player.getName());
            Bukkit.broadcastMessage(MessageUtil.color(message));
        }

        MessageUtil.send(plugin, player, "messages.staffmode-disabled");

        if (plugin.getConfig().getBoolean("logging.staffmode-to-console", true)) {
            plugin.getLogger().info(player.getName() + " left staff mode.");
        }
    }

    public void handleJoin(Player player) {
        // With restore-on-join off, a leftover snapshot is restored at once through disable. The
        // player is not in the set, so the removal inside disable does nothing.
        if (!plugin.getConfig().getBoolean("settings.restore-staffmode-on-join", true)) {
            if (dataManager.hasStaffSnapshot(player.getUniqueId())) {
                disable(player, true);
            }
            return;
        }

        if (!dataManager.hasStaffSnapshot(player.getUniqueId())) {
            return;
        }

        // Re-entry waits 2 ticks and checks isOnline in case the player left meanwhile. It passes
        // false twice because the snapshot already exists and no fake leave message should be
        // broadcast on join.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) {
                return;
            }

            enable(player, false, false);
            MessageUtil.send(plugin, player, "messages.staffmode-restored-on-join");
        }, 2L);
    }

    public void handleQuit(Player player) {
        if (!isInStaffMode(player)) {
            return;
        }

        // Vanish is cleared only when staff mode would have set it. The snapshot is left in place
        // for handleJoin to find.
        if (plugin.getConfig().getBoolean("settings.auto-vanish-on-staffmode", true)) {
            vanishManager.setVanished(player, false, false);
        }

        staffModePlayers.remove(player.getUniqueId());
    }

    public void refreshStaffItems() {
        // Works over a copy of the set, and players not found online are skipped. Re-giving items
        // clears each inventory first, so the result matches a fresh enable with the current
        // config.
        for (UUID uuid : new HashSet<>(staffModePlayers)) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                staffItemManager.giveStaffItems(player.getInventory());
            }
        }
    }

    public void sendStaffActionBars() {
        for (UUID uuid : staffModePlayers) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null || !player.isOnline()) {
                continue;
            }

            String vanished = vanishManager.isVanished(player) ? "&aYes" : "&cNo";
            player.sendActionBar(MessageUtil.component("&bStaffMode &8| &7Vanished: " + vanished));
        }
    }
}
