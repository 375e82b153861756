// Stand-in for Minecraft's AbstractButton: a widget pressed by a click or by Enter/Space while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(event); }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !visible || !isFocused() || !event.isConfirmation()) return false;
        onPress(event);
        return true;
    }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add(NarrationElementOutput.NarratedElementType.TITLE, getMessage());
    }
}
