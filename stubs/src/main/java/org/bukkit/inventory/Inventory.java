// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.StringJoiner;

/**
 * A concrete class here, while Bukkit's Inventory is an interface, made through
 * Bukkit.createInventory.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item; }
    public ItemStack[] getContents() { return items.clone(); }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** The first empty slot, or -1. */
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
        return -1;
    }

    /** The title and every filled slot as "slot=item". */
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "\"" + title + "\": ", "");
        for (int i = 0; i < items.length; i++) if (items[i] != null) joiner.add(i + "=" + items[i]);
        return joiner.toString();
    }
}
