// Stand-in for Minecraft's CriteriaTriggers: the vanilla triggers this mod's advancements use, registered under minecraft: ids.
package net.minecraft.advancements;

import net.minecraft.advancements.criterion.ChangeDimensionTrigger;
import net.minecraft.advancements.criterion.InventoryChangeTrigger;
import net.minecraft.advancements.criterion.RecipeUnlockedTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only these three of Minecraft's vanilla triggers are registered here, so advancement data naming
 * any other minecraft: trigger fails to decode in this stub, while the game accepts it.
 */
public final class CriteriaTriggers {
    public static final InventoryChangeTrigger INVENTORY_CHANGED = register("inventory_changed", new InventoryChangeTrigger());
    public static final ChangeDimensionTrigger CHANGED_DIMENSION = register("changed_dimension", new ChangeDimensionTrigger());
    public static final RecipeUnlockedTrigger RECIPE_UNLOCKED = register("recipe_unlocked", new RecipeUnlockedTrigger());

    private CriteriaTriggers() {
    }

    private static <T extends CriterionTrigger<?>> T register(String name, T trigger) {
        return Registry.register(BuiltInRegistries.TRIGGER_TYPES, Identifier.withDefaultNamespace(name), trigger);
    }
}
