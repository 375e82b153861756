// Stand-in for Blaze3D's InputConstants: input types and keys with their "key.keyboard.*" names.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {
        public Type getType() { return type; }
        public int getValue() { return value; }
        public Component getDisplayName() { return Component.translatable(getName()); }

        /** The game's key id: letters and digits by their character, a few named keys, else the code. */
        public String getName() {
            if (type == Type.MOUSE) {
                return "key.mouse." + switch (value) { case 0 -> "left"; case 1 -> "right"; case 2 -> "middle"; default -> String.valueOf(value + 1); };
            }
            String name = switch (value) {
                case -1 -> "unknown";
                case 32 -> "space";
                case 256 -> "escape";
                case 257 -> "enter";
                case 262 -> "right";
                case 263 -> "left";
                case 264 -> "down";
                case 265 -> "up";
                case 340 -> "left.shift";
                // Keys not listed here, such as tab (258), get their numeric code, as in
                // key.keyboard.258, where the game's table names many more keys, such as
                // key.keyboard.tab.
                default -> (value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9')
                        ? String.valueOf(Character.toLowerCase((char) value)) : String.valueOf(value);
            };
            return "key.keyboard." + name;
        }
    }
}
