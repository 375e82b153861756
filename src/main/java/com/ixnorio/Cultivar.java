/*
 * Entry point that the mod loader constructs once. The constructor hands each deferred register to
 * the mod event bus so that its entries are created when the registry events fire. It then
 * attaches the single server config spec from CultivarConfig. The only other state is the mod id
 * and a shared logger.
 */
package com.ixnorio;

import com.ixnorio.gametest.CultivarGameTests;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModCreativeTabs;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModMenus;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.registry.ModRecipes;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.registry.ModTriggers;
import com.ixnorio.registry.ModWorldgen;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(Cultivar.MODID)
public class Cultivar {

    public static final String MODID = "cultivar";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader supplies the mod's own event bus. Each register must be attached here, during
     * construction, because the registration events on that bus fire only after mod constructors
     * have run, and a register attached later would miss them.
     */
    public Cultivar(IEventBus modEventBus, ModContainer modContainer) {
        // Registries.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModDataComponents.COMPONENTS.register(modEventBus);
        ModAttachments.ATTACHMENTS.register(modEventBus);
        ModRecipes.TYPES.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        ModTriggers.TRIGGERS.register(modEventBus);
        // Worldgen.
        ModWorldgen.STRUCTURE_TYPES.register(modEventBus);
        ModWorldgen.STRUCTURE_PIECES.register(modEventBus);
        ModWorldgen.FEATURES.register(modEventBus);
        ModWorldgen.CHUNK_GENERATORS.register(modEventBus);
        ModWorldgen.BIOME_MODIFIERS.register(modEventBus);
        ModWorldgen.LOOT_MODIFIERS.register(modEventBus);
        CultivarGameTests.FUNCTIONS.register(modEventBus);

        // One server-type config.
        modContainer.registerConfig(ModConfig.Type.SERVER, CultivarConfig.SPEC);
    }
}
