/*
 * Teleports a player to a randomly chosen other online player and warns them with a title when
 * they use it too often. teleportToRandomPlayer first records the use through warnIfSpamming, then
 * filters the online list using the vanish and staff-mode managers according to config, picks one
 * uniformly and teleports. Use timestamps and the time of the last warning are kept per player
 * UUID across calls.
 */
package com.valsaren.yastaffmode.managers;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class RtppManager {

    private final YaStaffModePlugin plugin;
    private final StaffModeManager staffModeManager;
    private final VanishManager vanishManager;
    private final Random random = new Random();

    /**
     * Per-player timestamps of recent uses, oldest first, trimmed to the configured window on each
     * use.
     */
    private final Map<UUID, Deque<Long>> useTimes = new HashMap<>();
    /**
     * Time of the last warning shown to each player, so that one warning covers a whole window.
     */
    private final Map<UUID, Long> lastWarnings = new HashMap<>();

    public RtppManager(YaStaffModePlugin plugin, StaffModeManager staffModeManager, VanishManager vanishManager) {
        this.plugin = plugin;
        this.staffModeManager = staffModeManager;
        this.vanishManager = vanishManager;
    }

    public void teleportToRandomPlayer(Player player) {
        // The use is counted before any target is looked for, so attempts that end with no targets
        // still add to the rate count.
        warnIfSpamming(player);

        List<Player> targets = new ArrayList<>();
        boolean includeVanished = plugin.getConfig().getBoolean("rtpp.include-vanished-players", false);
        boolean includeStaffMode = plugin.getConfig().getBoolean("rtpp.include-staffmode-players", false);

        // The caller is always excluded. Vanished and staff-mode players are excluded unless the
        // matching rtpp include option is true.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getUniqueId().equals(player.getUniqueId())) {
                continue;
            }
            if (!includeVanished && vanishManager.isVanished(online)) {
                continue;
            }
            if (!includeStaffMode && staffModeManager.isInStaffMode(online)) {
                continue;
            }
            targets.add(online);
        }

        if (targets.isEmpty()) {
            MessageUtil.send(plugin, player, "messages.rtpp-no-targets");
            return;
        }

        // nextInt over the list size gives every remaining candidate the same chance; the empty
        // case has already returned above.
        Player target = targets.get(random.nextInt(targets.size()));
        player.teleport(target.getLocation().clone());

        String msg = plugin.getConfig().getString("messages.rtpp-success", "&aTeleported to &f%player%&a.");
        MessageUtil.sendRaw(player, plugin.getConfig().getString("messages.prefix", "") + MessageUtil.placeholders(msg, target.getName()));

        if (plugin.getConfig().getBoolean("logging.rtpp-to-console", true)) {
            plugin.getLogger().info(player.getName() + " used RTPP to teleport to " + target.getName() + ".");
        }
    }

    private void warnIfSpamming(Player player) {
        int needed = plugin.getConfig().getInt("rtpp.rapid-warning-uses", 5);
        // The config value is in seconds and is converted to milliseconds to compare against
        // System.currentTimeMillis().
        long windowMillis = plugin.getConfig().getLong("rtpp.rapid-warning-window-seconds", 10L) * 1000L;
        long now = System.currentTimeMillis();

        Deque<Long> deque = useTimes.computeIfAbsent(player.getUniqueId(), ignored -> new ArrayDeque<>());
        deque.addLast(now);

        // Entries older than the window are dropped. One exactly windowMillis old stays, because
        // the test is strictly greater.
        while (!deque.isEmpty() && now - deque.peekFirst() > windowMillis) {
            deque.removeFirst();
        }

        long lastWarn = lastWarnings.getOrDefault(player.getUniqueId(), 0L);
        // Example with the defaults of 5 uses in 10 seconds: uses at 0, 2, 4, 6 and 8 seconds
        // leave five entries, so the fifth use warns. A sixth use at 9 seconds has six entries but
        // only 1000 ms since the last warning, so no second title appears until more than 10
        // seconds after the first.
        if (deque.size() >= needed && now - lastWarn > windowMillis) {
            lastWarnings.put(player.getUniqueId(), now);

            player.showTitle(Title.title(
                    MessageUtil.component(plugin.getConfig().getString("rtpp.warning-title", "&cSlow down")),
                    MessageUtil.component(plugin.getConfig().getString("rtpp.warning-subtitle", "&7Spamming RTPP could cause lag.")),
                    Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(3), Duration.ofMillis(500))
            ));
        }
    }
}
