// Stand-in for Minecraft's BooleanProperty: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public final class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);
    private BooleanProperty(String name) { super(name, Boolean.class); }
    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
    @Override public List<Boolean> getPossibleValues() { return VALUES; }
    @Override public String getName(Boolean v) { return v.toString(); }
    @Override public Optional<Boolean> getValue(String s) {
        return "true".equals(s) ? Optional.of(true) : "false".equals(s) ? Optional.of(false) : Optional.empty();
    }
}
