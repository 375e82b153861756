/*
 * Registers global loot modifiers that run AddItemChanceModifier with a list of this mod's items
 * and a chance value whenever a loot table with a matching id is rolled. Chests of two vanilla
 * structures get canopy resin, and the two grass blocks get seed packets. Each modifier is written
 * under the cultivar namespace, using the name passed to add.
 */
package com.ixnorio.datagen;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.gen.AddItemChanceModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.data.GlobalLootModifierProvider;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;

/**
 * Global loot modifiers that add extra drops to vanilla loot tables.
 */
public class CultivarLootModifierProvider extends GlobalLootModifierProvider {

    public CultivarLootModifierProvider(PackOutput output,
                                        CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries, "cultivar");
    }

    /** Condition matching the loot table with the given id. */
    private static LootItemCondition[] table(Identifier id) {
        return new LootItemCondition[] {LootTableIdCondition.builder(id).build()};
    }

    /**
     * Every add call here passes an empty ICondition array, so no modifier depends on a load
     * condition.
     */
    @Override
    protected void start() {
        // Resin chance in jungle temple and woodland mansion chests.
        add("canopy_resin_in_jungle_temple",
                new AddItemChanceModifier(table(BuiltInLootTables.JUNGLE_TEMPLE.identifier()),
                        1000, List.of(ModItems.CANOPY_RESIN.get()), 0.30f), new ICondition[0]);
        add("canopy_resin_in_woodland_mansion",
                new AddItemChanceModifier(table(BuiltInLootTables.WOODLAND_MANSION.identifier()),
                        1000, List.of(ModItems.CANOPY_RESIN.get()), 0.25f), new ICondition[0]);

        // Grass occasionally drops a seed packet of any species.
        List<Item> packets = new ArrayList<>();
        // The list holds one packet per species and is shared by both grass modifiers, so a new
        // species reaches both at once.
        for (CropSpecies species : CropSpecies.VALUES) {
            packets.add(ModItems.seedPacket(species));
        }
        // The table id is read from the block itself, and orElseThrow stops generation if that
        // block has no loot table.
        add("seed_packets_from_short_grass",
                new AddItemChanceModifier(table(Blocks.SHORT_GRASS.getLootTable().orElseThrow().identifier()),
                        1000, packets, 0.04f), new ICondition[0]);
        add("seed_packets_from_tall_grass",
                new AddItemChanceModifier(table(Blocks.TALL_GRASS.getLootTable().orElseThrow().identifier()),
                        1000, packets, 0.06f), new ICondition[0]);
    }
}
