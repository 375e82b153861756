// Stand-in for JEI's IRecipesGui: only the members this mod calls.
package mezz.jei.api.runtime;

import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipesGui {
    void showTypes(List<IRecipeType<?>> recipeTypes);
}
