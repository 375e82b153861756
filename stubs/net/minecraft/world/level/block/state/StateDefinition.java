// Stand-in for Minecraft's StateDefinition: every combination of the owner's property values, built once (states are interned).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        // Properties keep the order they were added in; Minecraft's StateDefinition sorts them by
        // name.
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.getPossibleValues()) {
                Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                m.put(p, v);
                next.add(m);
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> all = new LinkedHashMap<>();
        for (Map<Property<?>, Comparable<?>> c : combos) all.put(c, factory.create(owner, c));
        for (S s : all.values()) s.populateNeighbours(all);
        states = List.copyOf(all.values());
    }

    public S any() { return states.get(0); }
    public List<Property<?>> getProperties() { return properties; }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... ps) {
            for (Property<?> p : ps) {
                // Only duplicate names are checked here; Minecraft also rejects badly formed names
                // and properties with fewer than two values.
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        /**
         * The defaultState function is ignored here; Minecraft uses it to build the codec for the
         * owner's states.
         */
        public StateDefinition<O, S> create(Function<O, S> defaultState, Factory<O, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
