// Stand-in for NeoForge's RecipesReceivedEvent (game bus): the recipes the server sent to the client.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

public class RecipesReceivedEvent extends Event {
    /**
     * Kept but not exposed here; NeoForge's event returns it from getRecipeTypes().
     */
    private final Set<RecipeType<?>> recipeTypes;
    private final RecipeMap recipeMap;

    public RecipesReceivedEvent(Set<RecipeType<?>> recipeTypes, RecipeMap recipeMap) {
        this.recipeTypes = recipeTypes;
        this.recipeMap = recipeMap;
    }

    public RecipeMap getRecipeMap() { return recipeMap; }
}
