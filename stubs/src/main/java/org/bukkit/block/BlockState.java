// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    BlockState(Block block) { this.block = block; }
}
