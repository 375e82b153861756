// Stand-in for JEI's IRecipeCatalystRegistration: only the members this mod calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addCraftingStation(IRecipeType<?> recipeType, ItemLike... ingredients);
}
