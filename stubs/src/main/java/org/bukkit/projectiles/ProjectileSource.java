// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
