/*
 * Holds a player's inventory sections, game mode, flight flags, level and experience, so that the
 * state can be put back later. fromPlayer captures a live player, save writes the values into a
 * configuration section with the three item arrays as Base64 strings via InventorySerializer,
 * fromConfig reads them back, and restore applies them to a player. save and fromConfig must use
 * the same keys for a round trip to work. Fields are final, but the arrays are kept exactly as
 * passed in.
 */
package com.valsaren.yastaffmode.data;

import java.io.IOException;

import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class StaffSnapshot {
    /**
     * The three arrays match the storage (main grid and hotbar), armor and extra (off-hand) slot
     * groups of a PlayerInventory, and restore writes each back to the same group.
     */
    private final ItemStack[] storageContents;
    private final ItemStack[] armorContents;
    private final ItemStack[] extraContents;
    private final GameMode gameMode;
    private final boolean allowFlight;
    private final boolean flying;
    private final int level;
    private final float exp;

    public StaffSnapshot(ItemStack[] storageContents, ItemStack[] armorContents, ItemStack[] extraContents,
                         GameMode gameMode, boolean allowFlight, boolean flying, int level, float exp) {
        this.storageContents = storageContents;
        this.armorContents = armorContents;
        this.extraContents = extraContents;
        this.gameMode = gameMode;
        this.allowFlight = allowFlight;
        this.flying = flying;
        this.level = level;
        this.exp = exp;
    }

    public static StaffSnapshot fromPlayer(Player player) {
        return new StaffSnapshot(
                player.getInventory().getStorageContents(),
                player.getInventory().getArmorContents(),
                player.getInventory().getExtraContents(),
                player.getGameMode(),
                player.getAllowFlight(),
                player.isFlying(),
                player.getLevel(),
                player.getExp()
        );
    }

    /**
     * Keys mirror those written by save; gamemode falls back to SURVIVAL when absent, but a stored
     * name that is not a GameMode constant makes valueOf throw IllegalArgumentException.
     */
    public static StaffSnapshot fromConfig(ConfigurationSection section) throws IOException, ClassNotFoundException {
        return new StaffSnapshot(
                InventorySerializer.fromBase64(section.getString("storage")),
                InventorySerializer.fromBase64(section.getString("armor")),
                InventorySerializer.fromBase64(section.getString("extra")),
                GameMode.valueOf(section.getString("gamemode", "SURVIVAL")),
                section.getBoolean("allow-flight", false),
                section.getBoolean("flying", false),
                section.getInt("level", 0),
                (float) section.getDouble("exp", 0.0D)
        );
    }

    public void save(ConfigurationSection section) throws IOException {
        section.set("storage", InventorySerializer.toBase64(storageContents));
        section.set("armor", InventorySerializer.toBase64(armorContents));
        section.set("extra", InventorySerializer.toBase64(extraContents));
        // Stored by enum name so fromConfig can parse it back with GameMode.valueOf.
        section.set("gamemode", gameMode.name());
        section.set("allow-flight", allowFlight);
        section.set("flying", flying);
        section.set("level", level);
        section.set("exp", exp);
    }

    public void restore(Player player) {
        player.getInventory().clear();
        player.getInventory().setStorageContents(storageContents);
        player.getInventory().setArmorContents(armorContents);
        player.getInventory().setExtraContents(extraContents);
        // Game mode is applied before the flight flags because changing game mode can reset
        // allowFlight; setting flight first could leave it overwritten.
        player.setGameMode(gameMode);
        player.setAllowFlight(allowFlight);
        // Flying is only switched on when flight is allowed, since Bukkit rejects setFlying(true)
        // on a player whose allowFlight is false.
        player.setFlying(allowFlight && flying);
        player.setLevel(level);
        player.setExp(exp);
        // Resends the inventory to the client so the restored items show immediately.
        player.updateInventory();
    }
}
