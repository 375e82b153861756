// Stand-in for Minecraft's PlacementInfo: only the members this mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;

/** The ingredients a recipe book would place; NOT_PLACEABLE for recipes it cannot place. */
public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    private final List<Ingredient> ingredients;
    private final boolean impossible;

    private PlacementInfo(List<Ingredient> ingredients, boolean impossible) {
        this.ingredients = ingredients;
        this.impossible = impossible;
    }

    public static PlacementInfo create(Ingredient ingredient) {
        return new PlacementInfo(List.of(ingredient), false);
    }

    public static PlacementInfo create(List<Ingredient> ingredients) {
        return new PlacementInfo(List.copyOf(ingredients), false);
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }
}
