// Stand-in for Minecraft's ItemStackRenderState: the item to show and where; submitting it records the item.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() { stack = ItemStack.EMPTY; displayContext = ItemDisplayContext.NONE; }
    public boolean isEmpty() { return stack.isEmpty(); }
    public ItemStack stack() { return stack; }

    /**
     * The outlineColor is ignored and the item is recorded as one whole submission rather than as
     * its model layers.
     */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (!isEmpty()) collector.submitItem(poseStack, stack, displayContext, light, overlay);
    }
}
