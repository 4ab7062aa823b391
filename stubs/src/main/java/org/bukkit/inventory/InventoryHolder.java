// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
