/*
 * Generates block loot tables and the chest loot tables for worldgen sites through two
 * sub-providers, which the LootTableProvider runs in the block and chest contexts. The block
 * sub-provider first adds special tables for crops, the graft union and the seed bank. It then
 * gives each remaining block that has an item and a loot table a table that drops the block
 * itself. The chest sub-provider builds one table per SiteKind from weighted pools, and each entry
 * sets a uniform item count.
 */
package com.ixnorio.datagen;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.gen.SiteKind;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Block loot and worldgen chest loot. Crops and graft unions drop nothing, the seed bank
 * keeps its seed bank lines on the dropped item, and every other block with an item drops itself.
 */
public class CultivarLootProvider extends LootTableProvider {
    /**
     * No loot tables are listed as required, and each SubProviderEntry pairs a sub-provider with
     * the parameter set its tables are checked against.
     */
    public CultivarLootProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, Set.of(), List.of(
                new SubProviderEntry(Blocks::new, LootContextParamSets.BLOCK),
                new SubProviderEntry(Chests::new, LootContextParamSets.CHEST)), registries);
    }

    public static class Blocks extends BlockLootSubProvider {
        public Blocks(HolderLookup.Provider registries) {
            // The explosion-resistant set is empty, so explosion conditions apply to every block
            // table built here; every feature flag is enabled.
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), registries);
        }

        @Override
        protected void generate() {
            for (CropSpecies species : CropSpecies.VALUES) {
                // noDrop gives each crop an empty table, so breaking a crop yields nothing through
                // block loot.
                add(ModBlocks.crop(species), noDrop());
            }
            add(ModBlocks.GRAFT_UNION.get(), noDrop());

            Block bank = ModBlocks.SEED_BANK.get();
            // One roll of the seed bank item itself, with the SEED_BANK_LINES component copied
            // from the block entity onto the dropped item; applyExplosionCondition lets an
            // explosion destroy the drop instead.
            add(bank, LootTable.lootTable().withPool(
                    applyExplosionCondition(bank, LootPool.lootPool().setRolls(ConstantValue.exactly(1.0f))
                            .add(LootItem.lootTableItem(bank)
                                    .apply(CopyComponentsFunction.copyComponentsFromBlockEntity(
                                                    LootContextParams.BLOCK_ENTITY)
                                            .include(ModDataComponents.SEED_BANK_LINES.get()))))));

            // Everything else drops itself — unless it already owns a richer entry above.
            for (DeferredHolder<Block, ? extends Block> holder : ModBlocks.BLOCKS.getEntries()) {
                Block block = holder.get();
                if (block.asItem() != Items.AIR && block.getLootTable().isPresent()
                        && !(block instanceof CultivarCropBlock) && block != bank) {
                    dropSelf(block);
                }
            }
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // The tables added in generate are checked against this list, and generation fails on
            // a listed block that has no table. Blocks without a loot table are left out, so a
            // block that has a loot table but no item needs its own add in generate.
            return ModBlocks.BLOCKS.getEntries().stream().<Block>map(DeferredHolder::get)
                    .filter(b -> b.getLootTable().isPresent()).toList();
        }
    }

    /** Chest loot for the worldgen site kinds. */
    public record Chests(HolderLookup.Provider registries) implements LootTableSubProvider {
        /**
         * Weight counts relative to the other entries in the same pool, and the count is drawn
         * from min to max on each pick. For example, paper in the trial field pool has weight 10
         * of 29, so about 34% of rolls give 1 to 4 paper.
         */
        private static LootPoolSingletonContainer.Builder<?> entry(ItemLike item, int weight,
                                                                   float min, float max) {
            return LootItem.lootTableItem(item).setWeight(weight)
                    .apply(SetItemCountFunction.setCount(UniformGenerator.between(min, max)));
        }

        private static LootPool.Builder seeds(int rolls) {
            // Rolls are drawn between 1 and the given number, and every species has weight 10, so
            // each roll picks a species with equal odds and gives 1 to 3 packets; seeds(4) gives 1
            // to 4 rolls.
            LootPool.Builder pool = LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, rolls));
            for (CropSpecies species : CropSpecies.VALUES) {
                pool.add(entry(ModItems.seedPacket(species), 10, 1.0f, 3.0f));
            }
            return pool;
        }

        @Override
        public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
            // Each table is stored under the key its SiteKind returns. This one pairs up to four
            // seed rolls with a pool of paper, tags, compost and tools.
            output.accept(SiteKind.ABANDONED_TRIAL_FIELD.lootTable(), LootTable.lootTable()
                    .withPool(seeds(4))
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 3.0f))
                            .add(entry(Items.PAPER, 10, 1.0f, 4.0f))
                            .add(entry(ModItems.TRIAL_TAG.get(), 6, 1.0f, 1.0f))
                            .add(entry(ModItems.COMPOST.get(), 8, 1.0f, 3.0f))
                            .add(entry(ModItems.FIELD_NOTEBOOK.get(), 2, 1.0f, 1.0f))
                            .add(entry(ModItems.HAND_LENS.get(), 3, 1.0f, 1.0f))));

            // Greenhouse weights total 25, so each roll has an 8% chance of a grow light and the
            // same chance of a humidifier.
            output.accept(SiteKind.RUINED_GREENHOUSE.lootTable(), LootTable.lootTable()
                    .withPool(seeds(3))
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 3.0f))
                            .add(entry(ModItems.GREENHOUSE_PANE.get(), 10, 2.0f, 8.0f))
                            .add(entry(ModItems.IRRIGATION_LINE.get(), 8, 2.0f, 6.0f))
                            .add(entry(ModItems.GROW_LIGHT.get(), 2, 1.0f, 1.0f))
                            .add(entry(ModItems.HUMIDIFIER.get(), 2, 1.0f, 1.0f))
                            .add(entry(ModItems.SOIL_PROBE.get(), 3, 1.0f, 1.0f))));

            // Old seed stores roll seeds up to six times; the second pool totals weight 26, so the
            // drawer comes up on about 8% of its rolls.
            output.accept(SiteKind.OLD_SEED_STORE.lootTable(), LootTable.lootTable()
                    .withPool(seeds(6))
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 3.0f))
                            .add(entry(ModItems.PEDIGREE_SHEET.get(), 8, 1.0f, 3.0f))
                            .add(entry(Items.PAPER, 10, 2.0f, 6.0f))
                            .add(entry(ModItems.SEED_VAULT_DRAWER.get(), 2, 1.0f, 1.0f))
                            .add(entry(ModItems.ISOLATION_BAG.get(), 6, 1.0f, 4.0f))));

            // The compost yard has no seed pool and rolls 2 to 4 times from a total weight of 34,
            // so compost comes up on about 35% of rolls.
            output.accept(SiteKind.COMPOST_YARD.lootTable(), LootTable.lootTable()
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(2.0f, 4.0f))
                            .add(entry(ModItems.COMPOST.get(), 12, 2.0f, 6.0f))
                            .add(entry(ModItems.LIME_POWDER.get(), 6, 1.0f, 4.0f))
                            .add(entry(ModItems.SULFUR_POWDER.get(), 4, 1.0f, 3.0f))
                            .add(entry(ModItems.NUTRIENT_BLEND_N.get(), 4, 1.0f, 2.0f))
                            .add(entry(ModItems.NUTRIENT_BLEND_P.get(), 4, 1.0f, 2.0f))
                            .add(entry(ModItems.NUTRIENT_BLEND_K.get(), 4, 1.0f, 2.0f))));

            // Blight scar weights total 26, and the burn pan has weight 2, about 8% per roll.
            output.accept(SiteKind.BLIGHT_SCAR.lootTable(), LootTable.lootTable()
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 3.0f))
                            .add(entry(ModItems.ISOLATION_SCREEN.get(), 10, 2.0f, 6.0f))
                            .add(entry(ModItems.ISOLATION_BAG.get(), 8, 1.0f, 4.0f))
                            .add(entry(ModItems.BURN_PAN.get(), 2, 1.0f, 1.0f))
                            .add(entry(ModItems.COMPOST.get(), 6, 1.0f, 3.0f))));

            // The first pool has a single entry, so each of its 1 to 2 rolls always yields 1 to 3
            // resin; the second pool's weights total 20.
            output.accept(SiteKind.CANOPY_PLATFORM.lootTable(), LootTable.lootTable()
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 2.0f))
                            .add(entry(ModItems.CANOPY_RESIN.get(), 1, 1.0f, 3.0f)))
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 3.0f))
                            .add(entry(ModItems.WILD_VINE_BLOCK.get(), 8, 2.0f, 6.0f))
                            .add(entry(ModItems.CANOPY_LEAFMASS.get(), 8, 2.0f, 8.0f))
                            .add(entry(Items.PAPER, 4, 1.0f, 3.0f))));

            // Resin here has weight 3 of 15, a 20% chance per roll, and always comes as a single
            // item.
            output.accept(SiteKind.WILD_STAND.lootTable(), LootTable.lootTable()
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 3.0f))
                            .add(entry(ModItems.CANOPY_RESIN.get(), 3, 1.0f, 1.0f))
                            .add(entry(ModItems.WILD_VINE_BLOCK.get(), 8, 2.0f, 6.0f))
                            .add(entry(ModItems.ISOLATION_BAG.get(), 4, 1.0f, 3.0f))));

            // Canopy breach weights total 16, so resin comes up on a quarter of its 1 to 2 rolls.
            output.accept(SiteKind.CANOPY_BREACH.lootTable(), LootTable.lootTable()
                    .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0f, 2.0f))
                            .add(entry(ModItems.CANOPY_RESIN.get(), 4, 1.0f, 2.0f))
                            .add(entry(Items.PAPER, 6, 1.0f, 4.0f))
                            .add(entry(ModItems.WILD_VINE_BLOCK.get(), 6, 1.0f, 4.0f))));
        }
    }
}
