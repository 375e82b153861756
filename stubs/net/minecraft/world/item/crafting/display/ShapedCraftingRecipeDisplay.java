// Stand-in for Minecraft's ShapedCraftingRecipeDisplay: only the members this mod calls.
package net.minecraft.world.item.crafting.display;

import java.util.List;

/**
 * No width times height size check here, unlike Minecraft, which throws.
 */
public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result,
                                          SlotDisplay craftingStation) implements RecipeDisplay {
}
