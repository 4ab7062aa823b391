// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private Location location;

    public Entity(Location location) { this.location = location.clone(); }

    public Location getLocation() { return location.clone(); }

    /** Moves the entity without an event; the server calls it once a move or teleport went through. */
    public void setLocation(Location location) { this.location = location.clone(); }
}
