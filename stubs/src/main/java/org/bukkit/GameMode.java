// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
