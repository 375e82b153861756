// Stand-in for Minecraft's ItemModelResolver: puts the item (a copy) into a render state; there are no item models.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForNonLiving(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context, Entity entity) {
        output.clear();
        if (stack.isEmpty()) return;
        output.stack = stack.copy();
        output.displayContext = context;
    }
}
