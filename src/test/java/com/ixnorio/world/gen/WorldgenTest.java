/*
 * Tests the world generation content. Each SiteKind's structure from the data pack is built into
 * the test level, and its chests, crops, trial markers and portal frames are checked. The feral
 * crops biome modifier is applied to hand-built biomes with the genetics setting on and off, and
 * its feature is placed directly. The loot modifiers are measured by rolling vanilla loot tables
 * and by breaking grass many times, with each count required to fall inside a range.
 */
package com.ixnorio.world.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.block.CanopyPortalFrameBlock;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.TrialMarkerBlockEntity;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class WorldgenTest {
    /** Generates the data pack's site structure at this chunk and builds it chunk by chunk, as the game does. */
    static StructureStart generate(SiteKind kind, ChunkPos chunk) {
        ServerLevel level = TestGame.level();
        // Looks up the structure by the id cultivar:<kind id>; lookupOrThrow throws if the
        // registry is absent.
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(Identifier.fromNamespaceAndPath("cultivar", kind.id()));
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        // The predicate accepting every biome keeps the test area's biome from stopping the site.
        StructureStart start = structure.generate(new Structure.GenerationContext(level.registryAccess(), generator,
                generator.getBiomeSource(), level.getChunkSource().randomState(), level.getSeed(), chunk, level,
                biome -> true));
        BoundingBox box = start.getBoundingBox();
        // Shifting the box edges right by 4 gives the range of chunks it covers; for example, minX
        // 11200 is chunk 700. Each chunk is placed separately with a box clipped to it, so pieces
        // that cross chunk borders are built in parts, as in normal generation.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos pos = new ChunkPos(cx, cz);
                start.placeInChunk(level, level.structureManager(), generator, level.getRandom(),
                        BoundingBox.ofChunk(pos, box.minY(), box.maxY()), pos);
            }
        }
        return start;
    }

    static List<BlockPos> find(BoundingBox box, Predicate<BlockPos> test) {
        List<BlockPos> found = new ArrayList<>();
        // betweenClosed hands back one mutable position that it moves along, so each match is
        // copied with immutable() before it is stored.
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            if (test.test(pos)) found.add(pos.immutable());
        }
        return found;
    }

    @Test
    void eachSiteKindBuildsItsPieceWithItsChestLootAndTheTrialFieldNumbersItsPlots() {
        ServerLevel level = TestGame.level();
        int i = 0;
        for (SiteKind kind : SiteKind.values()) {
            // Each kind gets its own chunk, four chunks apart along x from 700.
            StructureStart start = generate(kind, new ChunkPos(700 + 4 * i++, 700));
            assertEquals(1, start.getPieces().size(), kind.id());
            BoundingBox box = start.getBoundingBox();
            // The structure's box starts six blocks below the surface.
            assertEquals(TestGame.SURFACE, box.minY() + 6, kind.id() + "'s floor replaces the surface");
            List<BlockPos> chests = find(box, p -> level.getBlockEntity(p) instanceof ChestBlockEntity);
            // Each kind has exactly one chest, except the Canopy breach, which may have none.
            assertTrue(chests.size() == 1 || kind == SiteKind.CANOPY_BREACH && chests.isEmpty(), kind.id());
            for (BlockPos pos : chests) {
                ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
                assertEquals(kind.lootTable(), chest.getLootTable(), kind.id());
                int items = 0;
                // Counts filled slots; at least one must be filled.
                for (int s = 0; s < chest.getContainerSize(); s++) items += chest.getItem(s).isEmpty() ? 0 : 1;
                assertTrue(items > 0, kind.id() + " chest rolled its loot");
            }
            List<BlockPos> crops = find(box, p -> level.getBlockState(p).getBlock() instanceof CultivarCropBlock);
            // Every crop must stand on block tagged as crop soil or on Canopy leafmass.
            for (BlockPos crop : crops) {
                assertTrue(level.getBlockState(crop.below()).is(com.ixnorio.registry.ModTags.Blocks.CROP_SOIL)
                        || level.getBlockState(crop.below()).is(ModBlocks.CANOPY_LEAFMASS.get()), kind.id() + " " + crop);
            }
            if (kind == SiteKind.ABANDONED_TRIAL_FIELD) {
                List<BlockPos> markers = find(box, p -> level.getBlockEntity(p) instanceof TrialMarkerBlockEntity);
                assertEquals(5, markers.size());
                // Sorting by z makes index m match plot number m + 1, so numbering must continue
                // across chunk borders.
                markers.sort(java.util.Comparator.comparingInt(BlockPos::getZ));
                for (int m = 0; m < markers.size(); m++) {
                    TrialMarkerBlockEntity marker = (TrialMarkerBlockEntity) level.getBlockEntity(markers.get(m));
                    assertEquals("Plot", marker.label());
                    assertEquals(m + 1, marker.number(), "plots are numbered across chunk borders");
                }
                assertFalse(crops.isEmpty());
            }
            if (kind == SiteKind.CANOPY_BREACH) {
                List<BlockPos> frames = find(box, p -> level.getBlockState(p).is(ModBlocks.CANOPY_PORTAL_FRAME.get()));
                // Eight frames are one whole ring, and activating it from its first frame must
                // succeed.
                assertEquals(8, frames.size());
                assertTrue(CanopyPortalFrameBlock.tryActivate(level, frames.getFirst(), null));
            }
        }
    }

    @Test
    void feralPatchesAreAddedOnlyWhileGeneticsIsOnAndGrowOnManagedSoil() {
        ServerLevel level = TestGame.level();
        ConfigGatedFeaturesModifier feral = (ConfigGatedFeaturesModifier) level.registryAccess()
                .lookupOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS)
                .getValue(Identifier.fromNamespaceAndPath("cultivar", "feral_crops"));
        // Only the first feature of the modifier is checked.
        Holder<PlacedFeature> patch = feral.features().iterator().next();
        assertEquals("geneticsEnabled", feral.gate());
        // Fresh biomes are built on each of the two rounds because applying the modifier changes
        // them.
        for (boolean on : new boolean[] {true, false}) {
            Biome meadow = new Biome.BiomeBuilder().temperature(0.5F).downfall(0.8F).hasPrecipitation(true).build();
            Biome desert = new Biome.BiomeBuilder().temperature(2F).downfall(0F).hasPrecipitation(false).build();
            Holder<Biome> meadowHolder = Holder.direct(meadow);
            // The copy's holder set holds only the meadow, so the desert must never gain the
            // feature, whatever the gate says.
            BiomeModifier modifier = new ConfigGatedFeaturesModifier(HolderSet.direct(meadowHolder), feral.features(),
                    feral.step(), feral.gate());
            CultivarConfig.GENETICS_ENABLED.set(on);
            try {
                meadow.modifiableBiomeInfo().applyBiomeModifications(meadowHolder, List.of(modifier));
                desert.modifiableBiomeInfo().applyBiomeModifications(Holder.direct(desert), List.of(modifier));
            } finally {
                // The gate is set back to on, not to its earlier value.
                CultivarConfig.GENETICS_ENABLED.set(true);
            }
            assertEquals(on, meadow.getGenerationSettings().hasFeature(patch.value()));
            assertFalse(desert.getGenerationSettings().hasFeature(patch.value()));
        }
        // A gate name the config does not know counts as open.
        assertTrue(ConfigGatedFeaturesModifier.gateOpen("misspelledGate"));

        BlockPos origin = TestGame.area().offset(8, 0, 8);
        ConfiguredFeature<?, ?> feature = patch.value().feature().value();
        // Seed 7 makes the placement repeatable.
        assertTrue(feature.place(level, level.getChunkSource().getGenerator(), net.minecraft.util.RandomSource.create(7), origin));
        // Searches a 7x5x7 box around the origin.
        List<BlockPos> crops = find(new BoundingBox(origin.getX() - 3, origin.getY() - 2, origin.getZ() - 3,
                origin.getX() + 3, origin.getY() + 2, origin.getZ() + 3),
                p -> level.getBlockState(p).getBlock() instanceof CultivarCropBlock);
        assertFalse(crops.isEmpty());
        for (BlockPos crop : crops) {
            assertTrue(level.getBlockState(crop.below()).is(ModBlocks.MANAGED_SOIL.get()));
            // Every crop in the patch must be the same block as the first.
            assertEquals(level.getBlockState(crops.getFirst()).getBlock(), level.getBlockState(crop).getBlock(), "one species per patch");
        }
        // Stone one block under the new origin gives the feature nothing to grow on, so placing it
        // must fail.
        level.setBlock(origin.offset(0, 3, 0), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 3);
        assertFalse(feature.place(level, level.getChunkSource().getGenerator(), net.minecraft.util.RandomSource.create(7),
                origin.offset(0, 4, 0)), "nothing grows on stone");
    }

    /** How often a roll of the server's table with this vanilla id (empty in the host) gained an item matching the test. */
    static int rolls(String table, int times, Predicate<ItemStack> test) {
        LootTable vanilla = TestGame.server().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(table)));
        LootParams params = new LootParams.Builder(TestGame.level())
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO).create();
        // Seeding from the table id's hash makes each table's run repeatable.
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create(table.hashCode());
        int hits = 0;
        for (int i = 0; i < times; i++) {
            // Counts rolls with at least one match, not the matching items.
            hits += vanilla.getRandomItems(params, random).stream().anyMatch(test) ? 1 : 0;
        }
        return hits;
    }

    /** The seed packets a player got from breaking this block, placed anew each time, this many times. */
    static List<ItemStack> packetsFromBreaking(Block block, int times) {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();
        List<ItemStack> packets = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            // The block is placed anew each round because breaking it removes it.
            level.setBlock(pos, block.defaultBlockState(), 3);
            TestGame.player().gameMode.destroyBlock(pos);
            // Every item near the block is discarded, so the next round counts only its own drops.
            for (ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2))) {
                if (drop.getItem().getItem() instanceof com.ixnorio.item.SeedPacketItem) packets.add(drop.getItem());
                drop.discard();
            }
        }
        return packets;
    }

    @Test
    void theLootModifiersAddCanopyResinToTheTwoChestsAndSeedPacketsToGrassDrops() {
        Predicate<ItemStack> resin = s -> s.is(ModItems.CANOPY_RESIN.get());
        // Out of 1000 rolls each, the ranges allow about 25 to 35 percent for the jungle temple
        // and 20 to 30 percent for the mansion; the dungeon never gets resin.
        assertBetween(250, 350, rolls("minecraft:chests/jungle_temple", 1000, resin));
        assertBetween(200, 300, rolls("minecraft:chests/woodland_mansion", 1000, resin));
        assertEquals(0, rolls("minecraft:chests/simple_dungeon", 1000, resin));
        // Out of 2000 breaks, short grass gives 50 to 110 packets and tall grass 85 to 155.
        assertBetween(50, 110, packetsFromBreaking(Blocks.SHORT_GRASS, 2000).size());
        List<ItemStack> tall = packetsFromBreaking(Blocks.TALL_GRASS, 2000);
        assertBetween(85, 155, tall.size());
        // Tall grass must drop eight different packet items.
        assertEquals(8, tall.stream().map(ItemStack::getItem).distinct().count(), "every species' packet can drop");
    }

    static void assertBetween(int low, int high, int value) {
        // Both bounds are inclusive, and the message shows the value against its range.
        assertTrue(value >= low && value <= high, value + " not in " + low + ".." + high);
    }
}
