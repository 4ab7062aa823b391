/*
 * Builds the configurable staff hotbar items, marks each with a persistent data tag holding its
 * config id, and later recognises and removes items by that tag. giveStaffItems wipes the
 * inventory and places each enabled item. createStaffItem reads material, name and lore from the
 * items.<id> section. getStaffItemId and commandFor let other code map a held item back to its id
 * and configured command.
 */
package com.valsaren.yastaffmode.managers;

import com.valsaren.yastaffmode.YaStaffModePlugin;
import com.valsaren.yastaffmode.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class StaffItemManager {

    private final YaStaffModePlugin plugin;
    /**
     * Plugin-scoped key "staff_item". Its string value is the item id, and carrying this key is
     * what makes an item count as a staff item.
     */
    private final NamespacedKey staffItemKey;

    public StaffItemManager(YaStaffModePlugin plugin) {
        this.plugin = plugin;
        this.staffItemKey = new NamespacedKey(plugin, "staff_item");
    }

    public void giveStaffItems(PlayerInventory inventory) {
        // Clearing first replaces the whole inventory, not just the hotbar. Items configured for
        // the same slot overwrite each other in call order, so the later id wins.
        inventory.clear();
        giveItem(inventory, "ice");
        giveItem(inventory, "paper");
        giveItem(inventory, "diamond");
        giveItem(inventory, "emerald");
        giveItem(inventory, "chest");
    }

    public void removeStaffItems(PlayerInventory inventory) {
        // Scans every slot by index, so tagged items outside the hotbar are removed too.
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (isStaffItem(item)) {
                inventory.setItem(i, null);
            }
        }
    }

    private void giveItem(PlayerInventory inventory, String id) {
        FileConfiguration config = plugin.getConfig();
        String base = "items." + id;

        if (!config.getBoolean(base + ".enabled", true)) {
            return;
        }

        // Config slots run from 1 to 9 and are clamped into that range before becoming a 0-based
        // index. For example, 12 becomes index 8 and 0 becomes index 0.
        int slot = Math.max(1, Math.min(9, config.getInt(base + ".slot", 1))) - 1;
        inventory.setItem(slot, createStaffItem(id));
    }

    public ItemStack createStaffItem(String id) {
        FileConfiguration config = plugin.getConfig();
        String base = "items." + id;

        String materialName = config.getString(base + ".material", "STONE");
        // Missing or unknown material names, and air, all fall back to STONE.
        Material material = Material.matchMaterial(materialName == null ? "STONE" : materialName);
        if (material == null || material.isAir()) {
            material = Material.STONE;
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Without meta the item is returned untagged, so isStaffItem will not recognise it later.
        if (meta == null) {
            return item;
        }

        meta.displayName(MessageUtil.component(config.getString(base + ".name", "&fStaff Item")));

        List<Component> lore = new ArrayList<>();
        for (String line : config.getStringList(base + ".lore")) {
            lore.add(MessageUtil.component(line));
        }
        meta.lore(lore);

        meta.getPersistentDataContainer().set(staffItemKey, PersistentDataType.STRING, id);
        item.setItemMeta(meta);
        return item;
    }

    public boolean isStaffItem(ItemStack item) {
        return getStaffItemId(item) != null;
    }

    public String getStaffItemId(ItemStack item) {
        // Null, air and meta-less items cannot carry the tag, so they report no id.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) {
            return null;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }

        return meta.getPersistentDataContainer().get(staffItemKey, PersistentDataType.STRING);
    }

    public String commandFor(String id) {
        // Returns an empty string when the item has no command configured.
        return plugin.getConfig().getString("items." + id + ".command", "");
    }
}
