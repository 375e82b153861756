// Stand-in for Minecraft's StateHolder: a set of property values, with each neighbouring state looked up in a table.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Map.of();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Collection<Property<?>> getProperties() { return values.keySet(); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.getValueClass().cast(v);
    }

    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        return v == null ? Optional.empty() : Optional.of(p.getValueClass().cast(v));
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> p, V value) {
        Map<Comparable<?>, S> row = neighbours.get(p);
        if (row == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        S s = row.get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner + ", it is not an allowed value");
        return s;
    }

    public <T extends Comparable<T>> S cycle(Property<T> p) {
        List<T> all = p.getPossibleValues();
        int i = all.indexOf(getValue(p));
        return setValue(p, all.get((i + 1) % all.size()));
    }

    /** Fills the neighbour table from all states of the definition, keyed by their value maps. */
    void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> all) {
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Property<?> p : values.keySet()) {
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> v : p.getPossibleValues()) {
                Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
                key.put(p, v);
                row.put(v, all.get(key));
            }
            table.put(p, row);
        }
        neighbours = table;
    }

    @Override public String toString() {
        // Each value is printed with toString, so an enum value such as DoubleBlockHalf.UPPER
        // shows as UPPER. Minecraft prints each value through the property's getName, which gives
        // its serialized name.
        String props = values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue()).collect(Collectors.joining(","));
        return owner + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
