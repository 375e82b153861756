// Stand-in for Minecraft's EditBox: a one-line text field (typing appends, Backspace deletes the last character); draws its value, or its hint while empty and unfocused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; if (value.length() > maxLength) setValue(value); }
    public void setTextColor(int color) { this.textColor = color; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // Setting the same text returns without calling the responder, whereas the game's EditBox
        // calls it on every accepted setValue, even when the text is unchanged.
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    public void insertText(String text) { setValue(value + text); }
    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { setFocused(true); }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) return false;
        // Every typed code point is appended at the end; the game's EditBox drops characters not
        // allowed in chat and types at the cursor.
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int tx = bordered ? getX() + 4 : getX(), ty = bordered ? getY() + (height - 8) / 2 : getY();
        if (!value.isEmpty()) g.text(font, font.plainSubstrByWidth(value, width - (bordered ? 8 : 0)), tx, ty, textColor, true);
        else if (hint != null && !isFocused()) g.text(font, hint, tx, ty, 0xFF707070, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarrationElementOutput.NarratedElementType.TITLE, getMessage());
    }
}
