// Stand-in for Minecraft's Screen: a GUI screen with widgets, the input it passes on, and the frame it extracts (background, then widgets).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected @Nullable Minecraft minecraft;
    protected Font font;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<AbstractWidget> children = new ArrayList<>();
    private @Nullable AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Sets the screen up for the window size and (re)builds its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        children.clear();
        focused = null;
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() { return children; }

    public void setFocused(@Nullable AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        extractWidgets(g, mouseX, mouseY, partialTick);
    }

    protected void extractWidgets(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) renderable.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /** The game blurs and dims the world behind; nothing is drawn here. */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {}

    public void tick() {}
    public void removed() {}
    public void onClose() { if (minecraft != null) minecraft.setScreen(null); }
    public boolean shouldCloseOnEsc() { return true; }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    /**
     * Always false here, while the game's screen passes the scroll to the child widget under the
     * mouse.
     */
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return false; }

    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Only the focused widget gets other keys here, while the game's screen also moves focus
        // with Tab and the arrow keys.
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) { return focused != null && focused.charTyped(event); }
}
