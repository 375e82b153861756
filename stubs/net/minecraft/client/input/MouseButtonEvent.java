// Stand-in for Minecraft's MouseButtonEvent: a mouse click at a GUI position (button 0 left, 1 right), with modifiers.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) implements InputWithModifiers {
}
