// Stand-in for Minecraft's AbstractWidget: a positioned, clickable, focusable element of a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    private int x, y;
    protected int width, height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    protected boolean isHovered;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }
    public boolean isMouseOver(double mx, double my) { return active && visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // Hover here ignores the scissor; the game also needs the mouse inside the current scissor
        // area, so a widget clipped out of view is not hovered there.
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        extractContents(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Unlike the game, no click sound plays before onClick.
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {}
    public boolean keyPressed(KeyEvent event) { return false; }
    public boolean charTyped(CharacterEvent event) { return false; }

    protected abstract void updateWidgetNarration(NarrationElementOutput output);
}
