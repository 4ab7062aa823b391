package com.valsaren.yastaffmode.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Finds the player that a viewer looks at, by casting the view ray against each player's hitbox.
 */
public final class TargetUtil {

    // A player's hitbox is 0.6 blocks wide and 1.8 blocks tall, standing on its location.
    private static final double HALF_WIDTH = 0.3;
    private static final double HEIGHT = 1.8;

    private TargetUtil() {
    }

    /**
     * The nearest other player whose hitbox the ray from the viewer's eyes, along yaw and pitch,
     * enters within range blocks; null when there is none.
     */
    public static Player getTargetPlayer(Player viewer, double range) {
        Location eye = viewer.getEyeLocation();
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double[] origin = {eye.getX(), eye.getY(), eye.getZ()};
        double[] direction = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};

        Player nearest = null;
        double nearestDistance = range;
        for (Player other : Bukkit.getOnlinePlayers()) {
            Location feet = other.getLocation();
            if (other.getUniqueId().equals(viewer.getUniqueId()) || feet.getWorld() != eye.getWorld()) {
                continue;
            }
            double[] min = {feet.getX() - HALF_WIDTH, feet.getY(), feet.getZ() - HALF_WIDTH};
            double[] max = {feet.getX() + HALF_WIDTH, feet.getY() + HEIGHT, feet.getZ() + HALF_WIDTH};
            double distance = entryDistance(origin, direction, min, max, nearestDistance);
            if (distance >= 0) {
                nearest = other;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Slab test: how far along the ray it enters the box, or -1 when it misses it within limit.
     */
    private static double entryDistance(double[] origin, double[] direction, double[] min, double[] max, double limit) {
        double near = 0;
        double far = limit;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(direction[axis]) < 1.0E-9) {
                if (origin[axis] < min[axis] || origin[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double first = (min[axis] - origin[axis]) / direction[axis];
            double second = (max[axis] - origin[axis]) / direction[axis];
            near = Math.max(near, Math.min(first, second));
            far = Math.min(far, Math.max(first, second));
            if (near > far) {
                return -1;
            }
        }
        return near;
    }
}
