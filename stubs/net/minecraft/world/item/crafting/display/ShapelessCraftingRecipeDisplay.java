// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay: only the members this mod calls.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result,
                                             SlotDisplay craftingStation) implements RecipeDisplay {
}
