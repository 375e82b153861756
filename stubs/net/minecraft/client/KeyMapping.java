// Stand-in for Minecraft's KeyMapping: a named, rebindable key; presses of its key while no screen is open queue clicks that consumeClick drains.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Keeps no held state or isDown, unlike Minecraft's KeyMapping; only queued clicks.
 */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.add(this);
    }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }
    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return !isUnbound() && key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
    }

    /** A press of the key (no screen open): every mapping bound to it gets a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.clickCount++;
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) mapping.clickCount = 0;
    }

    public record Category(Identifier id) {}
}
