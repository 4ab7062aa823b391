// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values under dotted paths; a nested map is a section of its own. */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String first = path.substring(0, dot);
            if (values.get(first) instanceof ConfigurationSection section) {
                section.set(path.substring(dot + 1), value);
            } else if (value != null) {
                createSection(first).set(path.substring(dot + 1), value);
            }
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof Map<?, ?> map) {
            ConfigurationSection section = createSection(path);
            map.forEach((key, child) -> section.set(String.valueOf(key), child));
        } else {
            values.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection parent = dot < 0 ? this : getConfigurationSection(path.substring(0, dot));
        if (parent == null) parent = createSection(path.substring(0, dot));
        ConfigurationSection section = new ConfigurationSection();
        parent.values.put(path.substring(dot + 1), section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number value ? value.longValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number value ? value.doubleValue() : def; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every non-null element is kept as text here. Bukkit's getStringList keeps only
            // strings, numbers, booleans and characters.
            for (Object value : values) if (value != null) list.add(value.toString());
        }
        return list;
    }

    /** Plain nested maps, as YAML writes them. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
        return map;
    }
}
