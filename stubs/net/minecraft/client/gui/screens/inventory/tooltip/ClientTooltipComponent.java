// Stand-in for Minecraft's ClientTooltipComponent: the client side of a tooltip image; create() uses the factories registered in RegisterClientTooltipComponentFactoriesEvent.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(TooltipComponent data) {
        return RegisterClientTooltipComponentFactoriesEvent.create(data);
    }

    int getHeight(Font font);

    int getWidth(Font font);

    default void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor g) {}
}
