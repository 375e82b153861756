// Stand-in for NeoForge's ModConfigSpec: a real spec. The builder records sections, comments and values with
// their defaults and ranges; the host loads the spec (defaults, a value map or TOML text); values are then
// read with get(), changed with set(), and out-of-range values are clamped into range.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Keeps each value in its own field and reads and writes a small TOML form itself; NeoForge's spec
 * holds values in a NightConfig config, and the host does the file loading and saving.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public List<ConfigValue<?>> getValues() {
        return Collections.unmodifiableList(values);
    }

    /** Loads every value at its default. */
    public void load() {
        load(Map.of());
    }

    /** Loads from "section.sub.key" -> raw value; missing, mistyped or invalid values take their default, out-of-range ones are clamped. */
    public void load(Map<String, ?> raw) {
        for (ConfigValue<?> value : values) {
            value.load(raw.get(String.join(".", value.getPath())));
        }
        loaded = true;
    }

    /** Loads from the config file's TOML text, or the defaults when text is null. */
    @Override
    public void load(String tomlText) {
        if (tomlText == null) {
            load();
        } else {
            loadToml(tomlText);
        }
    }

    /** Loads from TOML text as the host's config file would hold it ([section.sub] headers, key = value lines). */
    public void loadToml(String text) {
        // Reads only a subset of TOML: [a.b] headers, one key = value per line, quoted strings,
        // booleans, numbers and one-line arrays split at every comma; NeoForge reads config files
        // with NightConfig's TOML parser.
        Map<String, Object> raw = new LinkedHashMap<>();
        String section = "";
        for (String line : text.split("\\R")) {
            String l = line.strip();
            if (l.isEmpty() || l.startsWith("#")) {
                continue;
            }
            if (l.startsWith("[") && l.endsWith("]")) {
                section = l.substring(1, l.length() - 1).strip();
                continue;
            }
            int eq = l.indexOf('=');
            if (eq > 0) {
                String key = l.substring(0, eq).strip();
                raw.put(section.isEmpty() ? key : section + "." + key, parseTomlValue(l.substring(eq + 1).strip()));
            }
        }
        load(raw);
    }

    private static Object parseTomlValue(String text) {
        int hash = text.startsWith("\"") ? -1 : text.indexOf('#');
        String v = (hash >= 0 ? text.substring(0, hash) : text).strip();
        if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
            return v.substring(1, v.length() - 1);
        }
        if (v.equals("true") || v.equals("false")) {
            return Boolean.parseBoolean(v);
        }
        if (v.startsWith("[") && v.endsWith("]")) {
            List<Object> list = new ArrayList<>();
            String inner = v.substring(1, v.length() - 1).strip();
            if (!inner.isEmpty()) {
                for (String part : inner.split(",")) {
                    list.add(parseTomlValue(part.strip()));
                }
            }
            return list;
        }
        try {
            return v.contains(".") || v.contains("e") || v.contains("E") ? (Object) Double.parseDouble(v) : (Object) Long.parseLong(v);
        } catch (NumberFormatException e) {
            return v;
        }
    }

    /** The current values as TOML text, with the comments and ranges. */
    @Override
    public String toToml() {
        StringBuilder out = new StringBuilder();
        List<String> current = null;
        for (ConfigValue<?> value : values) {
            List<String> section = value.getPath().subList(0, value.getPath().size() - 1);
            if (!section.equals(current)) {
                current = section;
                for (int i = 1; i <= section.size(); i++) {
                    String comment = sectionComments.get(section.subList(0, i));
                    if (i == section.size() && comment != null) {
                        out.append('\n').append(commentLines(comment, ""));
                    }
                }
                if (!section.isEmpty()) {
                    out.append('[').append(String.join(".", section)).append("]\n");
                }
            }
            String indent = section.isEmpty() ? "" : "\t";
            if (value.comment != null) {
                out.append(commentLines(value.comment, indent));
            }
            if (value.range != null) {
                out.append(indent).append("# Range: ").append(value.range).append('\n');
            }
            out.append(indent).append(value.getPath().getLast()).append(" = ").append(tomlValue(loaded ? value.get() : value.getDefault())).append('\n');
        }
        return out.toString();
    }

    private static String commentLines(String comment, String indent) {
        StringBuilder out = new StringBuilder();
        for (String line : comment.split("\n")) {
            out.append(indent).append("# ").append(line).append('\n');
        }
        return out.toString();
    }

    private static String tomlValue(Object value) {
        if (value instanceof String || value instanceof Enum<?>) {
            return "\"" + value + "\"";
        }
        if (value instanceof List<?> list) {
            return "[" + String.join(", ", list.stream().map(ModConfigSpec::tomlValue).toList()) + "]";
        }
        return String.valueOf(value);
    }

    public void unload() {
        loaded = false;
    }

    // ---------------------------------------------------------------------------------------------

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;
        private String pendingTranslation;

        public Builder comment(String comment) {
            pendingComment = pendingComment == null ? comment : pendingComment + "\n" + comment;
            return this;
        }

        public Builder comment(String... lines) {
            return comment(String.join("\n", lines));
        }

        public Builder translation(String key) {
            pendingTranslation = key;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
            }
            pendingComment = null;
            // A translation key set before push is dropped here; NeoForge's builder records it as
            // the section's translation key.
            pendingTranslation = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.removeLast();
            }
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue, validator, raw -> raw, null));
        }

        public <T> ConfigValue<T> define(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return add(new ConfigValue<>(full, defaultSupplier, validator, raw -> raw, null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, new Range<>(Integer.class, min, max)));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(path), defaultValue, new Range<>(Long.class, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, new Range<>(Double.class, min, max)));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, () -> null, elementValidator);
        }

        /**
         * newElementSupplier is ignored here; NeoForge keeps it with the list's spec so its config
         * screen can add new entries.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator), raw -> raw, null));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config spec built with unpopped path: " + currentPath);
            }
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.getPath().equals(value.getPath())) {
                    throw new IllegalArgumentException("Config value already defined: " + value.getPath());
                }
            }
            value.comment = pendingComment;
            value.translationKey = pendingTranslation;
            pendingComment = null;
            pendingTranslation = null;
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return full;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public record Range<V extends Comparable<? super V>>(Class<V> type, V min, V max) {
        public V correct(V value) {
            if (value.compareTo(min) < 0) {
                return min;
            }
            return value.compareTo(max) > 0 ? max : value;
        }

        public boolean test(V value) {
            return value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
        }

        @Override
        public String toString() {
            return type == Integer.class || type == Long.class ? min + " ~ " + max : String.format(Locale.ROOT, "%s ~ %s", min, max);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final Function<Object, Object> converter;
        final Range<?> range;
        String comment;
        String translationKey;
        ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator,
                Function<Object, Object> converter, Range<?> range) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.converter = converter;
            this.range = range;
        }

        public List<String> getPath() {
            return path;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @Override
        public T get() {
            if (spec == null) {
                throw new IllegalStateException("Cannot get config value before spec is built");
            }
            if (!spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded. " + String.join(".", path));
            }
            return value;
        }

        public T getRaw() {
            return value;
        }

        /** Sets the value; a value of the wrong kind is refused and one out of range is clamped. */
        public void set(T newValue) {
            Object corrected = correct(newValue);
            if (corrected == null) {
                throw new IllegalArgumentException("Invalid value " + newValue + " for config " + String.join(".", path));
            }
            value = cast(corrected);
        }

        /**
         * Does nothing in this stub; NeoForge's save writes the config back to its file.
         */
        public void save() {
        }

        void load(Object raw) {
            Object corrected = raw == null ? null : correct(raw);
            value = corrected != null ? cast(corrected) : getDefault();
        }

        /** The raw value made valid, or null when it cannot be used. */
        Object correct(Object raw) {
            Object converted;
            try {
                converted = converter.apply(raw);
            } catch (RuntimeException e) {
                return null;
            }
            return converted != null && validator.test(converted) ? converted : null;
        }

        @SuppressWarnings("unchecked")
        private T cast(Object o) {
            return (T) o;
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, () -> defaultValue, o -> o instanceof Boolean,
                    raw -> raw instanceof String s ? (Object) Boolean.parseBoolean(s) : raw, null);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path, int defaultValue, Range<Integer> range) {
            super(path, () -> defaultValue, o -> o instanceof Integer,
                    raw -> range.correct(((Number) numeric(raw)).intValue()), range);
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> implements LongSupplier {
        LongValue(List<String> path, long defaultValue, Range<Long> range) {
            super(path, () -> defaultValue, o -> o instanceof Long,
                    raw -> range.correct(((Number) numeric(raw)).longValue()), range);
        }

        @Override
        public long getAsLong() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(List<String> path, double defaultValue, Range<Double> range) {
            super(path, () -> defaultValue, o -> o instanceof Double d && !d.isNaN(),
                    raw -> range.correct(((Number) numeric(raw)).doubleValue()), range);
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    /**
     * The builder here has no defineEnum, so nothing creates this type; NeoForge's builder defines
     * enum values through defineEnum.
     */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue) {
            super(path, () -> defaultValue, o -> defaultValue.getDeclaringClass().isInstance(o),
                    raw -> raw instanceof String s ? Enum.valueOf(defaultValue.getDeclaringClass(), s.toUpperCase(Locale.ROOT)) : raw, null);
        }
    }

    private static Object numeric(Object raw) {
        if (raw instanceof Number) {
            return raw;
        }
        if (raw instanceof String s) {
            return Double.parseDouble(s.strip());
        }
        throw new IllegalArgumentException("Not a number: " + raw);
    }
}
