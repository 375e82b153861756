package com.ixnorio.recipe;

import com.ixnorio.registry.ModRecipes;

import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/**
 * Sends the processing and composting recipe types to clients during
 * datapack sync.
 */
@EventBusSubscriber(modid = "cultivar")
public final class RecipeSync {
    /**
     * Static holder for the event handler; the private constructor keeps it from being
     * instantiated.
     */
    private RecipeSync() {}

    @SubscribeEvent
    static void sync(OnDatapackSyncEvent event) {
        // Only these two custom recipe types are sent, so any other mod recipe type stays unknown
        // to clients.
        event.sendRecipes(ModRecipes.PROCESSING.get(), ModRecipes.COMPOSTING.get());
    }
}
