// Stand-in for Minecraft's PropertyDispatch: a value for every value of one block-state property ("facing=east" -> v).
package net.minecraft.client.data.models.blockstates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.world.level.block.state.properties.Property;

public class PropertyDispatch<V> {
    final Property<?> property;
    final Map<String, V> values = new LinkedHashMap<>();

    private PropertyDispatch(Property<?> property) { this.property = property; }

    /**
     * A dispatch covers only one property in this stub; Minecraft's PropertyDispatch.initial and
     * modify also have forms that take two or more properties at once.
     */
    public static <T extends Comparable<T>> C1<MultiVariant, T> initial(Property<T> property) { return new C1<>(property); }

    public static <T extends Comparable<T>> C1<MultiVariant.Mutator, T> modify(Property<T> property) { return new C1<>(property); }

    /** Checks every value of the property got an entry. */
    Map<String, V> entries() {
        if (values.size() != property.getPossibleValues().size()) {
            throw new IllegalStateException("Property " + property.getName() + " is missing values: has " + values.keySet());
        }
        return values;
    }

    public static class C1<V, T extends Comparable<T>> extends PropertyDispatch<V> {
        private final Property<T> typed;

        C1(Property<T> property) {
            super(property);
            this.typed = property;
        }

        public C1<V, T> select(T value, V entry) {
            if (values.put(typed.getName() + "=" + typed.getName(value), entry) != null) {
                throw new IllegalStateException("Value " + value + " of " + typed.getName() + " selected twice");
            }
            return this;
        }

        public PropertyDispatch<V> generate(Function<T, V> entries) {
            typed.getPossibleValues().forEach(value -> select(value, entries.apply(value)));
            return this;
        }
    }
}
