// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerArmorStandManipulateEvent extends PlayerInteractEntityEvent {
    public PlayerArmorStandManipulateEvent(Player player, Entity armorStand) { super(player, armorStand); }
}
