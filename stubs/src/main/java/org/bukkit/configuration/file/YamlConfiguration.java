// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Empty when the file is missing or can't be read; the reason is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            // Comments in the file are lost here and on save, whereas Bukkit keeps them.
            if (new Yaml().load(reader) instanceof Map<?, ?> root) {
                root.forEach((key, value) -> config.set(String.valueOf(key), value));
            }
        } catch (IOException | RuntimeException exception) {
            Bukkit.getServer().print("Cannot load " + file + ": " + exception.getMessage());
        }
        return config;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), new Yaml(options).dump(toMap()));
    }
}
