// Stand-in for Minecraft's RecipeCategory: the recipe-book tab a generated recipe sits in (and its advancement folder).
package net.minecraft.data.recipes;

import net.minecraft.world.item.crafting.CraftingBookCategory;

public enum RecipeCategory {
    BUILDING_BLOCKS("building_blocks", CraftingBookCategory.BUILDING), DECORATIONS("decorations", CraftingBookCategory.MISC),
    REDSTONE("redstone", CraftingBookCategory.REDSTONE), TRANSPORTATION("transportation", CraftingBookCategory.MISC),
    TOOLS("tools", CraftingBookCategory.EQUIPMENT), COMBAT("combat", CraftingBookCategory.EQUIPMENT),
    FOOD("food", CraftingBookCategory.MISC), BREWING("brewing", CraftingBookCategory.MISC), MISC("misc", CraftingBookCategory.MISC);

    private final String folder;
    final CraftingBookCategory craftingCategory;

    RecipeCategory(String folder, CraftingBookCategory craftingCategory) {
        this.folder = folder;
        this.craftingCategory = craftingCategory;
    }

    public String getFolderName() { return folder; }
}
