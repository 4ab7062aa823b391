// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {
    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        this.key = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override
    public String toString() { return key; }
}
