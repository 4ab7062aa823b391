/*
 * Keeps the set of vanished players and applies it by hiding or showing them to each online
 * viewer. Viewers holding the plugin's permission can always see vanished players. setVanished
 * changes the set and then calls updateVisibilityFor, handleJoin hides existing vanished players
 * from a newcomer, and refreshAllVisibility reapplies the rule to every vanished player.
 */
package com.valsaren.yastaffmode.managers;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class VanishManager {

    private final YaStaffModePlugin plugin;
    private final Set<UUID> vanishedPlayers = new HashSet<>();

    public VanishManager(YaStaffModePlugin plugin) {
        this.plugin = plugin;
    }

    public void toggle(Player player) {
        // Flips the current state and always sends the chat message, unlike the calls made from
        // staff mode.
        setVanished(player, !isVanished(player), true);
    }

    public void setVanished(Player player, boolean vanished, boolean sendMessage) {
        if (vanished) {
            vanishedPlayers.add(player.getUniqueId());
        } else {
            vanishedPlayers.remove(player.getUniqueId());
        }

        // Runs after the set is changed, so the isVanished check inside updateVisibilityFor sees
        // the new state.
        updateVisibilityFor(player);

        if (sendMessage) {
            MessageUtil.send(plugin, player, vanished ? "messages.vanished" : "messages.unvanished");
        }

        // Logging depends only on config, not on sendMessage.
        if (plugin.getConfig().getBoolean("logging.vanish-to-console", true)) {
            plugin.getLogger().info(player.getName() + (vanished ? " vanished." : " unvanished."));
        }
    }

    public boolean isVanished(Player player) {
        return player != null && vanishedPlayers.contains(player.getUniqueId());
    }

    public boolean isVanished(UUID uuid) {
        return vanishedPlayers.contains(uuid);
    }

    public void updateVisibilityFor(Player vanishedPlayer) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            // A player's visibility to themselves is never touched.
            if (viewer.getUniqueId().equals(vanishedPlayer.getUniqueId())) {
                continue;
            }

            // Permitted viewers are always shown the player. Other viewers have a vanished player
            // hidden and an unvanished one shown, which undoes any earlier hide.
            if (canSeeVanished(viewer)) {
                viewer.showPlayer(plugin, vanishedPlayer);
            } else if (isVanished(vanishedPlayer)) {
                viewer.hidePlayer(plugin, vanishedPlayer);
            } else {
                viewer.showPlayer(plugin, vanishedPlayer);
            }
        }
    }

    public void handleJoin(Player viewer) {
        for (UUID uuid : vanishedPlayers) {
            Player vanished = Bukkit.getPlayer(uuid);
            // Vanished players who are offline are skipped, because Bukkit.getPlayer returns null
            // for them.
            if (vanished == null || vanished.getUniqueId().equals(viewer.getUniqueId())) {
                continue;
            }

            if (canSeeVanished(viewer)) {
                viewer.showPlayer(plugin, vanished);
            } else {
                viewer.hidePlayer(plugin, vanished);
            }
        }
    }

    public void refreshAllVisibility() {
        // Only vanished players are updated; players who unvanished were already shown again when
        // setVanished ran.
        for (UUID uuid : vanishedPlayers) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                updateVisibilityFor(player);
            }
        }
    }

    private boolean canSeeVanished(Player viewer) {
        return viewer.hasPermission(plugin.permission());
    }
}
