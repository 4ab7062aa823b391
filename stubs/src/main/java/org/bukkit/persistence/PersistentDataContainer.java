// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.TreeMap;

import org.bukkit.NamespacedKey;

/** Values by key; serializable, so that they travel with their item. */
public final class PersistentDataContainer implements Serializable {
    private final TreeMap<String, Object> values;

    public PersistentDataContainer() { values = new TreeMap<>(); }

    public PersistentDataContainer(PersistentDataContainer other) { values = new TreeMap<>(other.values); }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key.toString(), value); }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) values.get(key.toString()); }

    @Override
    public String toString() { return values.isEmpty() ? "" : " " + values; }
}
