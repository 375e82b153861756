// Stand-in for Minecraft's block-state Property: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract List<T> getPossibleValues();
    public abstract String getName(T value);
    public abstract Optional<T> getValue(String name);

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && p.name.equals(name) && p.clazz == clazz && p.getPossibleValues().equals(getPossibleValues());
    }
    @Override public int hashCode() { return 31 * name.hashCode() + clazz.hashCode(); }
    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
