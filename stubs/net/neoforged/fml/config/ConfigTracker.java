// Stand-in for FML's ConfigTracker: knows every registered config and loads those of one type, as the game does
// at startup (startup/client/common) and when a server starts (server: <world>/serverconfig/).
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    synchronized void track(ModConfig config) {
        configs.add(config);
    }

    public synchronized List<ModConfig> configs(ModConfig.Type type) {
        return configs.stream().filter(c -> c.getType() == type).toList();
    }

    /** Loads each config of this type from dir/<file name> (defaults when the file is missing) and writes the corrected file back. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs(type)) {
            Path file = dir.resolve(config.getFileName());
            try {
                String text = Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
                config.getSpec().load(text);
                Files.createDirectories(dir);
                Files.writeString(file, config.getSpec().toToml(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't load config " + file, e);
            }
        }
    }

    /** Loads each config of this type at its defaults, with no file. */
    public void loadDefaults(ModConfig.Type type) {
        for (ModConfig config : configs(type)) {
            config.getSpec().load(null);
        }
    }
}
