// Stand-in for JEI's IRecipeSlotBuilder: only the members this mod calls.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder setStandardSlotBackground();

    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);
}
