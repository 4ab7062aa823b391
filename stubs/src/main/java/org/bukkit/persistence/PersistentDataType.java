// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>();

    private PersistentDataType() {
    }
}
