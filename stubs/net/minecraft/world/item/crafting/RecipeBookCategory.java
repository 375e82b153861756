// Stand-in for Minecraft's RecipeBookCategory: only the members this mod calls.
package net.minecraft.world.item.crafting;

public final class RecipeBookCategory {
}
