// Stand-in for Minecraft's InputWithModifiers: a key or mouse input with the modifier keys held (GLFW bits).
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() { return (modifiers() & GLFW.GLFW_MOD_SHIFT) != 0; }
}
