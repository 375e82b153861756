package com.ixnorio.processing;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.item.ProduceItem;
import com.ixnorio.registry.ModItems;

import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** What counts as ration food, and what it counts as. */
public final class RationIngredients {

    private RationIngredients() {
    }

    /** The food's species, or null if it isn't ration food at all. */
    public static @Nullable CropSpecies species(final ItemStack stack) {
        // Any ProduceItem counts before the processed foods, which are each mapped to a single
        // fixed species.
        if (stack.getItem() instanceof ProduceItem produce) {
            return produce.species();
        }
        if (stack.is(ModItems.PICKLED_BRASSICA.get())) {
            return CropSpecies.BRASSICA;
        }
        if (stack.is(ModItems.GOURD_PUREE.get())) {
            return CropSpecies.GOURD;
        }
        if (stack.is(ModItems.FIELD_MEAL.get())) {
            return CropSpecies.WHEATLINE;
        }
        return null;
    }
}
