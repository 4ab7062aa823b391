// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

/** A block; a chest holds a 27-slot inventory. */
public final class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
        inventory = type == Material.CHEST ? new Inventory(null, 27, "Chest") : null;
    }

    /** A chest's state is an InventoryHolder, no other block's is. */
    public BlockState getState() {
        return type == Material.CHEST ? new Chest(this) : new BlockState(this);
    }

    @Override
    public String toString() { return type + " at " + world.getName() + " " + x + " " + y + " " + z; }
}
