// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.persistence.PersistentDataContainer;

/** Name and lore are kept as legacy text, so that the meta serializes with its item. */
public class ItemMeta implements Serializable {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private String displayName;
    private final List<String> lore = new ArrayList<>();
    private final PersistentDataContainer data;

    public ItemMeta() { data = new PersistentDataContainer(); }

    public ItemMeta(ItemMeta other) {
        displayName = other.displayName;
        lore.addAll(other.lore);
        data = new PersistentDataContainer(other.data);
    }

    public Component displayName() { return displayName == null ? null : LEGACY.deserialize(displayName); }
    /**
     * Stored as legacy section text, so hover and click events are lost and hex colours become the
     * nearest named colour; Paper keeps the whole component.
     */
    public void displayName(Component name) { displayName = name == null ? null : LEGACY.serialize(name); }

    public List<Component> lore() { return lore.isEmpty() ? null : lore.stream().map(line -> (Component) LEGACY.deserialize(line)).toList(); }

    public void lore(List<Component> lines) {
        lore.clear();
        if (lines != null) lines.forEach(line -> lore.add(LEGACY.serialize(line)));
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + displayName + "\"") + (lore.isEmpty() ? "" : " " + lore) + data;
    }
}
