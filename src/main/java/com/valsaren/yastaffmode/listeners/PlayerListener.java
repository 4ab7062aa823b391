/*
 * Turns Bukkit player events into staff-mode, freeze and vanish rules. A player can be in staff
 * mode, frozen, or both; each handler checks those states plus a config toggle (all defaulting to
 * true) and cancels the event. Most handlers test staff mode first and return, so a staff-mode
 * player is judged by staff rules only; onDamage reverses that order. Using a staff item runs its
 * configured command with %player% taken from a clicked player or the player in line of sight.
 * Right-clicking a container in staff mode opens a copied, view-only inventory. Handlers run at
 * HIGHEST priority, and most skip events another plugin already cancelled.
 */
package com.valsaren.yastaffmode.listeners;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.managers.FreezeManager;
import com.valsaren.yastaffmode.managers.RtppManager;
import com.valsaren.yastaffmode.managers.StaffItemManager;
import com.valsaren.yastaffmode.managers.StaffModeManager;
import com.valsaren.yastaffmode.managers.VanishManager;
import com.valsaren.yastaffmode.util.MessageUtil;
import com.valsaren.yastaffmode.util.TargetUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public final class PlayerListener implements Listener {

    /**
     * Used for live config reads on each event and for reaching the shared data manager.
     */
    private final YaStaffModePlugin plugin;
    private final StaffModeManager staffModeManager;
    private final StaffItemManager staffItemManager;
    private final VanishManager vanishManager;
    private final FreezeManager freezeManager;
    private final RtppManager rtppManager;

    public PlayerListener(YaStaffModePlugin plugin, StaffModeManager staffModeManager,
                          StaffItemManager staffItemManager, VanishManager vanishManager,
                          FreezeManager freezeManager, RtppManager rtppManager) {
        this.plugin = plugin;
        this.staffModeManager = staffModeManager;
        this.staffItemManager = staffItemManager;
        this.vanishManager = vanishManager;
        this.freezeManager = freezeManager;
        this.rtppManager = rtppManager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The join message is cleared when restore-on-join is enabled and the data manager holds a
        // staff snapshot for this player's UUID.
        if (plugin.getConfig().getBoolean("settings.restore-staffmode-on-join", true)
                && plugin.dataManager().hasStaffSnapshot(player.getUniqueId())) {
            event.setJoinMessage(null);
        }
        vanishManager.handleJoin(player);
        staffModeManager.handleJoin(player);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The fake leave message is chosen here, before the freeze and staff-mode managers handle
        // the quit; %player% becomes the player's name and colour codes are translated.
        if (staffModeManager.isInStaffMode(player) && plugin.getConfig().getBoolean("settings.set-quit-message-while-in-staffmode", true)) {
            String message = plugin.getConfig().getString("settings.fake-leave-message", "%player% has left the game.");
            event.setQuitMessage(MessageUtil.color(MessageUtil.placeholders(message, player.getName())));
        }
        freezeManager.handleFrozenQuit(player);
        staffModeManager.handleQuit(player);
    }

    /**
     * Only position changes are pulled back: if world and x, y, z are unchanged the move is pure
     * head rotation and passes, so a frozen player can still look around.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!freezeManager.isFrozen(player)) return;
        if (!plugin.getConfig().getBoolean("freeze.block-movement", true)) return;

        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) return;
        if (from.getWorld() == to.getWorld() && from.getX() == to.getX() && from.getY() == to.getY() && from.getZ() == to.getZ()) {
            return;
        }

        Location lock = freezeManager.frozenLocation(player);
        // Without a recorded lock location the move is allowed through unchanged.
        if (lock == null) return;
        // The lock keeps the new yaw and pitch, so a move from (10, 64, 10) to (10.2, 64, 10) ends
        // back at the lock point while the camera direction still follows the mouse.
        lock.setYaw(to.getYaw());
        lock.setPitch(to.getPitch());
        event.setTo(lock);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        if (!freezeManager.isFrozen(event.getPlayer())) return;
        // Any teleport of a frozen player is cancelled, whatever its cause, unless
        // freeze.block-teleport is false.
        if (plugin.getConfig().getBoolean("freeze.block-teleport", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (!freezeManager.isFrozen(player)) return;
        // The whole typed message, including its leading slash and arguments, is passed to the
        // manager to decide whether it may run.
        if (!freezeManager.isCommandAllowedWhileFrozen(event.getMessage())) {
            event.setCancelled(true);
            MessageUtil.send(plugin, player, "messages.frozen-command-blocked");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Staff-mode clicks are always cancelled with no config switch, which keeps the staff
        // hotbar items in place.
        if (staffModeManager.isInStaffMode(player)) {
            event.setCancelled(true);
            return;
        }
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-inventory-click", true)) {
            event.setCancelled(true);
        }
    }

    /**
     * Creative inventory actions are a separate event from ordinary clicks, so they are cancelled
     * here as well to keep staff-mode players from taking or moving items through the creative
     * menu.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCreativeClick(InventoryCreativeEvent event) {
        if (event.getWhoClicked() instanceof Player player && staffModeManager.isInStaffMode(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (staffModeManager.isInStaffMode(player)) {
            event.setCancelled(true);
            return;
        }
        // Drags use the same freeze.block-inventory-click toggle as clicks, so one setting governs
        // both.
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-inventory-click", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        if (staffModeManager.isInStaffMode(player)) {
            event.setCancelled(true);
            return;
        }
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-drop", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        // EntityPickupItemEvent also fires for mobs, so anything that is not a player is ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        if (staffModeManager.isInStaffMode(player)) {
            event.setCancelled(true);
            return;
        }
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-pickup", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        // There is no config toggle here; both staff mode and freeze always block swapping hands.
        if (staffModeManager.isInStaffMode(player) || freezeManager.isFrozen(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        // Unlike the inventory rules, blocking staff block breaking and placing depends on
        // settings.block-staff-world-interaction.
        if (staffModeManager.isInStaffMode(player) && plugin.getConfig().getBoolean("settings.block-staff-world-interaction", true)) {
            event.setCancelled(true);
            return;
        }
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-block-break", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        if (staffModeManager.isInStaffMode(player) && plugin.getConfig().getBoolean("settings.block-staff-world-interaction", true)) {
            event.setCancelled(true);
            return;
        }
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-block-place", true)) {
            event.setCancelled(true);
        }
    }

    /**
     * Registered without ignoreCancelled so it also sees interactions that arrive already
     * cancelled, such as right-clicks in the air, which Bukkit delivers cancelled; otherwise staff
     * items used on air would do nothing.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        if (staffModeManager.isInStaffMode(player)) {
            String staffItemId = staffItemManager.getStaffItemId(event.getItem());
            if (staffItemId != null) {
                event.setCancelled(true);
                handleStaffItem(player, staffItemId, null);
                return;
            }

            // Only a right-click on a block can open the silent view; if the block holds no
            // inventory, the check falls through to the world-interaction rule below.
            if (plugin.getConfig().getBoolean("silent-containers.enabled", true)
                    && event.getAction() == Action.RIGHT_CLICK_BLOCK
                    && event.getClickedBlock() != null
                    && openSilentContainer(player, event.getClickedBlock())) {
                event.setCancelled(true);
                return;
            }

            if (plugin.getConfig().getBoolean("settings.block-staff-world-interaction", true)) {
                event.setCancelled(true);
            }
            // Returning here means freeze rules never apply to a player who is in staff mode.
            return;
        }

        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-interact", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        if (staffModeManager.isInStaffMode(player)) {
            // The item is read from the hand that fired the event, so a staff item in either hand
            // is recognised.
            ItemStack held = player.getInventory().getItem(event.getHand());
            String staffItemId = staffItemManager.getStaffItemId(held);
            if (staffItemId != null) {
                event.setCancelled(true);
                // Clicking a non-player entity passes null, so handleStaffItem falls back to the
                // line-of-sight target.
                Player target = event.getRightClicked() instanceof Player clicked ? clicked : null;
                handleStaffItem(player, staffItemId, target);
                return;
            }
            // Entity interaction in staff mode is always cancelled, independent of the
            // world-interaction setting.
            event.setCancelled(true);
            return;
        }
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-interact", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onArmorStand(PlayerArmorStandManipulateEvent event) {
        Player player = event.getPlayer();
        if (staffModeManager.isInStaffMode(player) || freezeManager.isFrozen(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Freeze is checked first: a frozen staff-mode player with freeze.block-damage false still
        // falls through to the staff protection below.
        if (freezeManager.isFrozen(player) && plugin.getConfig().getBoolean("freeze.block-damage", true)) {
            event.setCancelled(true);
            return;
        }
        if (staffModeManager.isInStaffMode(player) && plugin.getConfig().getBoolean("settings.protect-staff-from-damage", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Damage caused by a staff-mode or frozen player is cancelled, including hits from
        // projectiles that player shot.
        Player damager = getPlayerDamager(event.getDamager());
        if (damager == null) return;
        if (staffModeManager.isInStaffMode(damager) || freezeManager.isFrozen(damager)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        // Keeps staff-mode players in creative by cancelling any switch to another mode.
        if (staffModeManager.isInStaffMode(player) && event.getNewGameMode() != GameMode.CREATIVE) {
            event.setCancelled(true);
        }
    }

    /**
     * Returns the attacking player, or the shooting player of a projectile; mobs, dispensers and
     * other shooters give null.
     */
    private Player getPlayerDamager(Entity damagerEntity) {
        if (damagerEntity instanceof Player player) return player;
        if (damagerEntity instanceof Projectile projectile) {
            ProjectileSource shooter = projectile.getShooter();
            if (shooter instanceof Player player) return player;
        }
        return null;
    }

    /**
     * Target order: the clicked player, else the nearest player in view within
     * settings.target-range (default 30). For "/freeze %player%" aimed at Steve, the command
     * becomes "/freeze Steve" before the slash handling and dispatch.
     */
    private void handleStaffItem(Player player, String itemId, Player clickedTarget) {
        String command = staffItemManager.commandFor(itemId);
        // A missing or blank command does nothing, though the caller has already cancelled the
        // interaction.
        if (command == null || command.isBlank()) return;

        Player target = clickedTarget;
        if (command.contains("%player%")) {
            if (target == null) {
                double range = plugin.getConfig().getDouble("settings.target-range", 30.0D);
                target = TargetUtil.getTargetPlayer(player, range);
            }
            if (target == null) {
                MessageUtil.send(plugin, player, "messages.no-target");
                return;
            }
            // Compared by UUID, so targeting yourself is rejected with a message instead of
            // running the command on yourself.
            if (target.getUniqueId().equals(player.getUniqueId())) {
                MessageUtil.send(plugin, player, "messages.target-self");
                return;
            }
            command = command.replace("%player%", target.getName());
        }

        command = command.replace("%sender%", player.getName());
        // performCommand takes the command line without a leading slash, and because it runs as
        // the player, that player's own permissions decide whether the command succeeds.
        command = MessageUtil.stripSlash(command);
        player.performCommand(command);
    }

    /**
     * Shows any block whose state is an InventoryHolder through a separate inventory owned by the
     * staff player, so the real container is never opened. Returns true once the view is open,
     * letting the caller cancel the original interaction.
     */
    private boolean openSilentContainer(Player player, Block block) {
        BlockState state = block.getState();
        if (!(state instanceof InventoryHolder holder)) {
            return false;
        }

        Inventory original = holder.getInventory();
        // Clamp to 9..54 and round to whole rows of 9 slots
        int maxSize = Math.max(9, Math.min(54, plugin.getConfig().getInt("silent-containers.max-size", 54)));
        maxSize = (maxSize / 9) * 9;
        // Container size is rounded up to whole rows and capped: a hopper of 5 becomes 9, a chest
        // of 27 stays 27, and with max-size 50 (rounded to 45) a 54-slot double chest shows only
        // 45 slots.
        int size = Math.max(9, Math.min(maxSize, ((original.getSize() + 8) / 9) * 9));

        Inventory fake = Bukkit.createInventory(player, size, MessageUtil.color(plugin.getConfig().getString("silent-containers.title", "&8Viewing Container")));
        ItemStack[] contents = original.getContents();
        // The loop stops at the smaller of both sizes; items beyond the view's size are not shown.
        for (int i = 0; i < contents.length && i < fake.getSize(); i++) {
            // Items are cloned, so the view never shares item objects with the real container.
            fake.setItem(i, contents[i] == null ? null : contents[i].clone());
        }

        // Nothing is copied back, and clicks inside are cancelled by onInventoryClick for
        // staff-mode players, so the view is effectively read-only.
        player.openInventory(fake);
        return true;
    }
}
