/*
 * Checks the server config end to end through NeoForge's config tracker: it writes the config file
 * into a temporary folder, checks that every value loads at its default, then edits the file so
 * every number is a billion and every true switch is false. After reloading, it checks that each
 * value with a range was clamped back inside the bounds from the file's own "# Range" line. The
 * finally block reloads the defaults, because every test in the run shares the one booted server.
 */
package com.ixnorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CultivarConfigTest {
    @Test
    void everyValueReadsItsDefaultAndStaysInItsRange(@TempDir Path dir) throws Exception {
        // The shared host is booted first, so the mod and its config spec are loaded before the
        // tracker writes any file.
        TestGame.server();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir);
        Path file = dir.resolve(ConfigTracker.INSTANCE.configs(ModConfig.Type.SERVER).getFirst().getFileName());
        String written = Files.readString(file);
        // Every name in KEYS must match exactly one value in the spec.
        assertEquals(CultivarConfig.KEYS.size(), CultivarConfig.SPEC.getValues().size());
        for (ModConfigSpec.ConfigValue<?> value : CultivarConfig.SPEC.getValues()) {
            assertEquals(value.getDefault(), value.get(), value.getPath().toString());
        }
        // Every number pushed far past its range, every switch flipped.
        String edited = Pattern.compile("= (-?[0-9.]+)\\n").matcher(written).replaceAll("= 1000000000\n")
                .replace("= true\n", "= false\n");
        Files.writeString(file, edited);
        try {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir);
            // The ranges are read from the unedited text, so the bounds come from the file as the
            // spec wrote it. Each match captures the minimum, the maximum and the key name on the
            // next line.
            Matcher range = Pattern.compile("# Range: (\\S+) ~ (\\S+)\\n\\s*(\\w+) = ").matcher(written);
            int ranged = 0;
            while (range.find()) {
                ranged++;
                double max = Double.parseDouble(range.group(2));
                ModConfigSpec.ConfigValue<?> value = byKey(range.group(3));
                double read = ((Number) value.get()).doubleValue();
                assertTrue(read >= Double.parseDouble(range.group(1)) && read <= max, range.group(3) + " = " + read);
                // This catches a range whose maximum reaches a billion, where the bounds check
                // above would pass even though nothing was clamped.
                assertNotEquals(1_000_000_000d, read);
            }
            // Every numeric value must carry a Range line, so none escapes the loop's checks.
            assertEquals(CultivarConfig.SPEC.getValues().stream().filter(v -> v.get() instanceof Number).count(), ranged);
            assertEquals(false, CultivarConfig.GENETICS_ENABLED.get());
        } finally {
            ConfigTracker.INSTANCE.loadDefaults(ModConfig.Type.SERVER);
        }
    }

    /**
     * Matches on the last path segment only, so when two sections share a key name the first one
     * found is used.
     */
    private static ModConfigSpec.ConfigValue<?> byKey(String key) {
        return CultivarConfig.SPEC.getValues().stream().filter(v -> v.getPath().getLast().equals(key)).findFirst()
                .orElseThrow();
    }
}
