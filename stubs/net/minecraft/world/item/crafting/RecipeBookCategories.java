// Stand-in for Minecraft's RecipeBookCategories: only the members this mod calls.
package net.minecraft.world.item.crafting;

public final class RecipeBookCategories {
    /**
     * These are plain objects held in no registry, unlike the game, which registers each category
     * under an id.
     */
    public static final RecipeBookCategory CRAFTING_BUILDING_BLOCKS = new RecipeBookCategory();
    public static final RecipeBookCategory CRAFTING_REDSTONE = new RecipeBookCategory();
    public static final RecipeBookCategory CRAFTING_EQUIPMENT = new RecipeBookCategory();
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory();

    private RecipeBookCategories() {
    }
}
