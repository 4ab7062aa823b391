// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.entity.Player;

/** Slots 0-35 are storage (0-8 the hotbar), 36-39 armour from boots to helmet, 40 the off hand. */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory(Player player) { super(player, 41, player.getName()); }

    public ItemStack[] getStorageContents() { return Arrays.copyOfRange(items, 0, 36); }
    public ItemStack[] getArmorContents() { return Arrays.copyOfRange(items, 36, 40); }
    public ItemStack[] getExtraContents() { return Arrays.copyOfRange(items, 40, 41); }
    public void setStorageContents(ItemStack[] contents) { put(0, 36, contents); }
    public void setArmorContents(ItemStack[] contents) { put(36, 4, contents); }
    public void setExtraContents(ItemStack[] contents) { put(40, 1, contents); }

    private void put(int from, int count, ItemStack[] contents) {
        for (int i = 0; i < count; i++) items[from + i] = i < contents.length ? contents[i] : null;
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return items[slot == EquipmentSlot.HAND ? heldItemSlot : slot == EquipmentSlot.OFF_HAND ? 40 : 34 + slot.ordinal()];
    }

    public ItemStack getItemInMainHand() { return items[heldItemSlot]; }
    public int getHeldItemSlot() { return heldItemSlot; }
    /**
     * Any int is taken here, while Bukkit rejects a slot outside 0 to 8.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    /** Only storage slots take new items. */
    @Override
    public int firstEmpty() {
        for (int i = 0; i < 36; i++) if (items[i] == null) return i;
        return -1;
    }
}
