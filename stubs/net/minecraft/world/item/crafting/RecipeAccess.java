// Stand-in for Minecraft's RecipeAccess: only the members this mod calls.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.world.level.Level;

/** What a level knows of recipes. */
public interface RecipeAccess {
    <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input,
                                                                                          Level level);
}
