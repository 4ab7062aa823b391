/*
 * Tracks which players are frozen and where each one stood when frozen, and drives the messages,
 * titles, command filter and quit handling around that state. The single map from player UUID to a
 * cloned Location is the shared state. freeze adds an entry; unfreeze, handleFrozenQuit and the
 * action-bar sweep remove entries; isFrozen and frozenLocation only read it. toggle picks freeze
 * or unfreeze from whether an entry exists, and sendFrozenActionBars, meant to be called
 * repeatedly, also prunes players who are no longer online.
 */
package com.valsaren.yastaffmode.managers;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class FreezeManager {

    private final YaStaffModePlugin plugin;
    /**
     * Keyed by UUID rather than Player, so any Player instance for the same account matches. The
     * value is the position captured at freeze time.
     */
    private final Map<UUID, Location> frozenPlayers = new HashMap<>();

    public FreezeManager(YaStaffModePlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isFrozen(Player player) {
        return player != null && frozenPlayers.containsKey(player.getUniqueId());
    }

    public boolean isFrozen(UUID uuid) {
        return frozenPlayers.containsKey(uuid);
    }

    public Location frozenLocation(Player player) {
        Location loc = frozenPlayers.get(player.getUniqueId());
        // Returns a copy so a caller that adjusts the returned Location, for example before
        // teleporting, cannot shift the stored freeze point. A null result means the player is not
        // frozen.
        return loc == null ? null : loc.clone();
    }

    public void toggle(CommandSender sender, Player target) {
        if (isFrozen(target)) {
            unfreeze(sender, target);
        } else {
            freeze(sender, target);
        }
    }

    public void freeze(CommandSender sender, Player target) {
        // The location is cloned so the target's later movement does not change the stored point.
        // Calling freeze directly on someone already frozen replaces the point with their current
        // position.
        frozenPlayers.put(target.getUniqueId(), target.getLocation().clone());

        // Only a player sender gets the confirmation message. A console sender gets just the log
        // line below, where sender.getName() works for either kind.
        if (sender instanceof Player staff) {
            String msg = plugin.getConfig().getString("messages.frozen-staff", "&bYou froze &f%player%&b.");
            MessageUtil.sendRaw(staff, plugin.getConfig().getString("messages.prefix", "") + MessageUtil.placeholders(msg, target.getName()));
        }

        MessageUtil.send(plugin, target, "messages.frozen-target");

        if (plugin.getConfig().getBoolean("freeze.title-on-freeze", true)) {
            target.showTitle(Title.title(
                    MessageUtil.component(plugin.getConfig().getString("freeze.freeze-title", "&b&lYOU ARE FROZEN")),
                    MessageUtil.component(plugin.getConfig().getString("freeze.freeze-subtitle", "&7Do not log out.")),
                    Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(3), Duration.ofMillis(500))
            ));
        }

        if (plugin.getConfig().getBoolean("logging.freeze-to-console", true)) {
            plugin.getLogger().info(sender.getName() + " froze " + target.getName() + ".");
        }
    }

    public void unfreeze(CommandSender sender, Player target) {
        frozenPlayers.remove(target.getUniqueId());

        if (sender instanceof Player staff) {
            String msg = plugin.getConfig().getString("messages.unfrozen-staff", "&aYou unfroze &f%player%&a.");
            MessageUtil.sendRaw(staff, plugin.getConfig().getString("messages.prefix", "") + MessageUtil.placeholders(msg, target.getName()));
        }

        MessageUtil.send(plugin, target, "messages.unfrozen-target");

        target.showTitle(Title.title(
                MessageUtil.component(plugin.getConfig().getString("freeze.unfreeze-title", "&a&lUNFROZEN")),
                MessageUtil.component(plugin.getConfig().getString("freeze.unfreeze-subtitle", "&7You may move again.")),
                Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(2), Duration.ofMillis(500))
        ));

        if (plugin.getConfig().getBoolean("logging.freeze-to-console", true)) {
            plugin.getLogger().info(sender.getName() + " unfroze " + target.getName() + ".");
        }
    }

    public boolean isCommandAllowedWhileFrozen(String fullMessage) {
        // Chat text that is not a command is never blocked, and a null message is treated the same
        // way.
        if (fullMessage == null || !fullMessage.startsWith("/")) {
            return true;
        }

        // The label is the first word after the slash, lowercased, with any namespace prefix
        // dropped. For example, "/Minecraft:TP bob" becomes "minecraft:tp" and then "tp".
        String label = fullMessage.substring(1).trim().split(" ")[0].toLowerCase(Locale.ROOT);
        if (label.contains(":")) {
            label = label.substring(label.indexOf(':') + 1);
        }

        // The allowed set is rebuilt from config on every call. Entries are lowercased and
        // stripped of every slash, so "/Msg" in config matches the label "msg". An empty or
        // missing list allows no command at all.
        Set<String> allowed = new HashSet<>();
        for (String command : plugin.getConfig().getStringList("freeze.allowed-commands")) {
            allowed.add(command.toLowerCase(Locale.ROOT).replace("/", ""));
        }

        return allowed.contains(label);
    }

    public void handleFrozenQuit(Player player) {
        if (!isFrozen(player)) {
            return;
        }

        // The punish command runs as the console after %player% is filled in and the slash is
        // stripped. The entry is removed either way, so the player is not frozen when they return.
        if (plugin.getConfig().getBoolean("freeze.punish-on-quit.enabled", false)) {
            String command = plugin.getConfig().getString("freeze.punish-on-quit.command", "ban %player% Logged out while frozen");
            command = MessageUtil.stripSlash(MessageUtil.placeholders(command, player.getName()));
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        }

        frozenPlayers.remove(player.getUniqueId());
    }

    public void sendFrozenActionBars() {
        if (!plugin.getConfig().getBoolean("freeze.actionbar-enabled", true)) {
            return;
        }

        String message = plugin.getConfig().getString("freeze.actionbar-message", "&bYou are frozen. &7Do not log out.");

        // Iterates over a copy because entries are removed inside the loop, which would break
        // iteration of the live key set. Any entry whose player is no longer online is cleared
        // here rather than shown a bar.
        for (UUID uuid : new HashSet<>(frozenPlayers.keySet())) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null || !player.isOnline()) {
                frozenPlayers.remove(uuid);
                continue;
            }
            player.sendActionBar(MessageUtil.component(message));
        }
    }
}
