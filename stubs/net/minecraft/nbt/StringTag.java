// Stand-in for Minecraft's StringTag: a string in the save tree.
package net.minecraft.nbt;

import java.util.Objects;
import java.util.Optional;

public record StringTag(String value) implements Tag {
    public StringTag {
        Objects.requireNonNull(value);
    }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override
    public byte getId() { return TAG_STRING; }

    @Override
    public StringTag copy() { return this; }

    @Override
    public Optional<String> asString() { return Optional.of(value); }

    /**
     * Always uses double quotes; Minecraft may use single quotes instead.
     */
    @Override
    public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
