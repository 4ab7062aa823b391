// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;

/** A click in the inventory of a player in creative. */
public class InventoryCreativeEvent extends InventoryClickEvent {
    public InventoryCreativeEvent(Entity whoClicked) { super(whoClicked); }
}
