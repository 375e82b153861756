// Stand-in for Minecraft's Language: one English table that the host fills (from the generated en_us.json).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Optional;
import java.util.function.BiConsumer;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    public static final String DEFAULT = "en_us";

    private static volatile Language instance = new Language();

    private final Map<String, String> table = new ConcurrentHashMap<>();

    public static Language getInstance() {
        return instance;
    }

    /** Reads a flat JSON object of key -> text, as the game does for a lang file. */
    public static void loadFromJson(InputStream stream, BiConsumer<String, String> output) {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Text is kept as written, while the game's loader also rewrites %d and %f format
            // codes to %s.
            output.accept(entry.getKey(), entry.getValue().getAsString());
        }
    }

    public void put(String key, String text) {
        table.put(key, text);
    }

    public void putAll(Map<String, String> entries) {
        table.putAll(entries);
    }

    public void clear() {
        table.clear();
    }

    public int size() {
        return table.size();
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /** Text laid out for drawing: left to right, one code point at a time with its style. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> text.visit((style, part) -> {
            for (int i = 0; i < part.length(); ) {
                int cp = part.codePointAt(i);
                if (!sink.accept(i, style, cp)) return FormattedText.STOP_ITERATION;
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, Style.EMPTY).isEmpty();
    }
}
