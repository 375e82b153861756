// Stand-in for Minecraft's CustomRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

/** A crafting recipe computed in code: not in the recipe book, not placeable. */
public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    protected CustomRecipe() {
        this(CraftingBookCategory.MISC);
    }

    protected CustomRecipe(CraftingBookCategory category) {
        this.category = category;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
