// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, DIRT, ICE, PAPER, DIAMOND, EMERALD, CHEST, DIAMOND_SWORD, DIAMOND_HELMET, SHIELD, BREAD;

    /** The constant for a name such as "ice", "minecraft:ice" or "ICE", or null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }

    public boolean isAir() { return this == AIR; }
}
