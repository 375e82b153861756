/*
 * Registers every data provider with NeoForge's client data-gather event, so one data run writes
 * worldgen registry entries, models, recipes, loot, tags, advancements, language, sounds,
 * particles, loot modifiers and data maps.
 */
package com.ixnorio.datagen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * One registration point for all of the mod's data providers, hooked to the
 * client gather event.
 */
@EventBusSubscriber(modid = "cultivar", value = Dist.CLIENT)
public final class CultivarDataGen {

    private CultivarDataGen() {}

    @SubscribeEvent
    static void gather(GatherDataEvent.Client event) {
        // Data-pack registry objects built from the worldgen builder.
        event.createDatapackRegistryObjects(CultivarWorldgenProvider.BUILDER);

        // These are created after the datapack registry objects, so the lookup they receive can
        // include those worldgen entries.
        event.createProvider(CultivarModelProvider::new);
        event.createProvider(CultivarRecipeProvider.Runner::new);
        event.createProvider(CultivarLootProvider::new);
        // Block and item tags are created as a pair, which gives the item tag provider access to
        // the block tags.
        event.createBlockAndItemTags(CultivarTagProviders.Blocks::new,
                CultivarTagProviders.Items::new);
        event.createProvider(CultivarTagProviders.Biomes::new);
        event.createProvider(CultivarAdvancementProvider::new);
        event.createProvider(CultivarLanguageProvider::new);
        event.createProvider(CultivarSoundProvider::new);
        event.createProvider(CultivarParticleProvider::new);
        event.createProvider(CultivarLootModifierProvider::new);
        event.createProvider(CultivarDataMapProvider::new);
    }
}
