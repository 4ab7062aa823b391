package com.valsaren.yastaffmode.data;

import com.valsaren.yastaffmode.YaStaffModePlugin;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps staff snapshots by UUID in data.yml in the plugin folder, so a snapshot outlives a quit
 * and a restart. Every change is written at once.
 */
public final class DataManager {

    private final YaStaffModePlugin plugin;
    private final File file;
    private final YamlConfiguration data;

    public DataManager(YaStaffModePlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    public boolean hasStaffSnapshot(UUID uuid) {
        return data.getConfigurationSection(path(uuid)) != null;
    }

    /**
     * Throws when the file can't be written, and then keeps no snapshot, so the caller can leave
     * the player's inventory alone.
     */
    public void saveStaffSnapshot(Player player) throws IOException {
        String path = path(player.getUniqueId());
        try {
            StaffSnapshot.fromPlayer(player).save(data.createSection(path));
            data.save(file);
        } catch (IOException exception) {
            data.set(path, null);
            throw exception;
        }
    }

    /**
     * Null when there is none.
     */
    public StaffSnapshot loadStaffSnapshot(UUID uuid) throws IOException, ClassNotFoundException {
        ConfigurationSection section = data.getConfigurationSection(path(uuid));
        return section == null ? null : StaffSnapshot.fromConfig(section);
    }

    public void removeStaffSnapshot(UUID uuid) throws IOException {
        data.set(path(uuid), null);
        data.save(file);
    }

    public void saveData() {
        try {
            data.save(file);
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save data.yml: " + exception.getMessage());
        }
    }

    private static String path(UUID uuid) {
        return "staff-snapshots." + uuid;
    }
}
