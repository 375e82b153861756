// Stand-in for Minecraft's TextColor: an RGB value, named when it comes from a ChatFormatting colour.
package net.minecraft.network.chat;

import java.util.Locale;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer color = formatting.getColor();
        return color == null ? null : new TextColor(color, formatting.getName());
    }

    /** Parses "#RRGGBB" or a colour name such as "gold". */
    public static TextColor parseColor(String text) {
        // Throws rather than returning a DataResult as Minecraft does, and a hex value above
        // FFFFFF is cut to 24 bits instead of refused.
        if (text.startsWith("#")) return fromRgb(Integer.parseInt(text.substring(1), 16));
        ChatFormatting f = ChatFormatting.getByName(text);
        if (f == null || !f.isColor()) throw new IllegalArgumentException("Unknown colour: " + text);
        return fromLegacyFormat(f);
    }

    public int getValue() {
        return value;
    }

    public String serialize() {
        return name != null ? name : String.format(Locale.ROOT, "#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.value == value && java.util.Objects.equals(other.name, name);
    }

    @Override
    public int hashCode() {
        return value * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return serialize();
    }
}
