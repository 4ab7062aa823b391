// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Serializable, so that BukkitObjectOutputStream can write it. */
public class ItemStack implements Serializable, Cloneable {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public boolean hasItemMeta() { return meta != null; }

    /** A copy to change and hand back to setItemMeta; null for air. */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : meta == null ? new ItemMeta() : new ItemMeta(meta);
    }

    public void setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : new ItemMeta(meta); }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return type + (amount == 1 ? "" : " x" + amount) + (meta == null ? "" : meta.toString());
    }
}
