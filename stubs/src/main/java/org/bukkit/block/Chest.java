// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Chest extends BlockState implements InventoryHolder {
    Chest(Block block) { super(block); }

    @Override
    public Inventory getInventory() { return block.inventory; }
}
