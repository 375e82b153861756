// Stand-in for Minecraft's Renderable: anything a screen extracts into a frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Renderable {
    void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);
}
