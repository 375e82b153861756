// Stand-in for Minecraft's EnumProperty: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

public final class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    /**
     * This stub accepts an empty value list and two values with the same serialized name;
     * Minecraft's EnumProperty rejects both.
     */
    private EnumProperty(String name, Class<T> clazz, List<T> values) { super(name, clazz); this.values = List.copyOf(values); }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, Predicate<T> filter) {
        return new EnumProperty<>(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).toList());
    }
    @SafeVarargs
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, Arrays.asList(values));
    }
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, List<T> values) {
        return new EnumProperty<>(name, clazz, values);
    }
    @Override public List<T> getPossibleValues() { return values; }
    @Override public String getName(T v) { return v.getSerializedName(); }
    @Override public Optional<T> getValue(String s) {
        for (T v : values) if (v.getSerializedName().equals(s)) return Optional.of(v);
        return Optional.empty();
    }
}
