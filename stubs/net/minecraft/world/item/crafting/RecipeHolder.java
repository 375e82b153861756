// Stand-in for Minecraft's RecipeHolder: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof RecipeHolder<?> holder && id.equals(holder.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
