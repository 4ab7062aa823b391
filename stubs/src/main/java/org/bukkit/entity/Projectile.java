// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** An arrow. */
public class Projectile extends Entity {
    private final ProjectileSource shooter;

    public Projectile(Player shooter) {
        super(shooter.getLocation());
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() { return shooter; }
}
