// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;

/** A player; everything the player is shown is printed with the player's name. An op has every permission. */
public class Player extends Entity implements CommandSender, ProjectileSource, InventoryHolder {
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory;
    private final Set<UUID> hidden = new HashSet<>();
    private boolean op, online, allowFlight, flying;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int level;
    private float exp;
    private Inventory openInventory;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new PlayerInventory(this);
    }

    @Override
    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public void setOp(boolean op) { this.op = op; }

    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(String message) { show(message); }
    public void sendActionBar(Component message) { show("action bar: " + text(message)); }
    public void showTitle(Title title) { show("title: " + text(title.title()) + " / " + text(title.subtitle())); }

    private void show(String what) { Bukkit.getServer().print(name + " <- " + what); }

    private static String text(Component component) { return LegacyComponentSerializer.legacySection().serialize(component); }

    public boolean isOnline() { return online; }

    /** Coming online starts with every other player visible. */
    public void setOnline(boolean online) {
        this.online = online;
        hidden.clear();
        openInventory = null;
    }

    public Location getEyeLocation() {
        Location location = getLocation();
        return new Location(location.getWorld(), location.getX(), location.getY() + 1.62, location.getZ(), location.getYaw(), location.getPitch());
    }

    /** Moves only when the PlayerTeleportEvent is not cancelled. */
    public boolean teleport(Location location) {
        // The event carries no destination, so handlers can cancel the teleport but never redirect
        // it. Bukkit moves the player to the event's target, which a handler may change.
        if (Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(this)).isCancelled()) return false;
        setLocation(location);
        show("teleported to " + location);
        return true;
    }

    public GameMode getGameMode() { return gameMode; }

    /** Changes only when the PlayerGameModeChangeEvent is not cancelled; survival and adventure take flight away. */
    public void setGameMode(GameMode mode) {
        if (mode == gameMode || Bukkit.getPluginManager().callEvent(new PlayerGameModeChangeEvent(this, mode)).isCancelled()) return;
        gameMode = mode;
        setAllowFlight(mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR);
    }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) flying = false;
    }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean flying) {
        if (flying && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = flying;
    }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }

    @Override
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }

    /**
     * One set serves all plug-ins here, so any plug-in's showPlayer reveals the player. Bukkit
     * keeps the player hidden until every plug-in that hid them shows them again.
     */
    public void hidePlayer(JavaPlugin plugin, Player other) {
        if (hidden.add(other.getUniqueId())) show("hidden: " + other.getName());
    }

    public void showPlayer(JavaPlugin plugin, Player other) {
        if (hidden.remove(other.getUniqueId())) show("shown: " + other.getName());
    }

    public boolean canSee(Player other) { return !hidden.contains(other.getUniqueId()); }

    /** The inventory that the player's clicks land in: the one last opened, or the player's own. */
    public Inventory getOpenInventory() { return openInventory == null ? inventory : openInventory; }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        show("inventory " + inventory);
    }

    /** Runs the command as this player, without a slash and without PlayerCommandPreprocessEvent. */
    public boolean performCommand(String command) { return Bukkit.dispatchCommand(this, command); }
}
