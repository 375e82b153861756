// Stand-in for JEI's IRecipeType: a recipe category's id and recipe class; equal when both are.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();

    Class<? extends T> getRecipeClass();

    static <T> IRecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new Simple<>(Identifier.fromNamespaceAndPath(namespace, path), recipeClass);
    }

    record Simple<T>(Identifier getUid, Class<? extends T> getRecipeClass) implements IRecipeType<T> {
    }
}
