/*
 * Game-test bodies that place the mod's machines, crops and world-generation pieces into a test
 * structure, drive them and assert the results through the shared check helper. Each static method
 * takes a GameTestHelper and shares the HARDY genome and plantCrop helper from CultivarGameTests.
 * Machines are mostly advanced by calling serverTick directly with absolute positions, so the work
 * finishes within one test tick. Where the level's own ticking or entity spawning must happen
 * first, the checks run inside runAfterDelay. Every test ends with helper.succeed() after its
 * checks.
 */
package com.ixnorio.gametest;

import static com.ixnorio.gametest.CultivarGameTests.HARDY;
import static com.ixnorio.gametest.CultivarGameTests.check;
import static com.ixnorio.gametest.CultivarGameTests.plantCrop;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.GenomeLabBlockEntity;
import com.ixnorio.blockentity.HarvestCollectorBlockEntity;
import com.ixnorio.blockentity.MutagenChamberBlockEntity;
import com.ixnorio.blockentity.PollinationUnitBlockEntity;
import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.blockentity.ThermalShockUnitBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.entity.HarvesterCartEntity;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.HarvestLogic;
import com.ixnorio.world.PollinationSystem;
import com.ixnorio.world.dimension.CanopyChunkGenerator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Machine and placed-block game tests.
 */
final class MachineGameTests {

    /**
     * Private so the class only serves as a holder of static test bodies.
     */
    private MachineGameTests() {}

    /**
     * Builds a seed-packet stack for a species and genome through HarvestLogic.seedStack, always
     * with 0 and false as the fixed extra arguments; the tests use it wherever a machine needs a
     * seed input.
     */
    private static ItemStack packet(CropSpecies species, Genome genome) {
        return HarvestLogic.seedStack(species, genome, 0, false);
    }

    // ===================== Machines =================================

    static void genomeLabPrintsCard(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.GENOME_LAB.get());
        GenomeLabBlockEntity lab = helper.getBlockEntity(pos, GenomeLabBlockEntity.class);
        lab.setItem(GenomeLabBlockEntity.SLOT_SAMPLE, packet(CropSpecies.SOYBEAN, HARDY));
        // Two sheets of paper, so one print should leave exactly one behind.
        lab.setItem(GenomeLabBlockEntity.SLOT_PAPER, new ItemStack(net.minecraft.world.item.Items.PAPER, 2));

        ServerLevel level = helper.getLevel();
        BlockPos abs = helper.absolutePos(pos);
        // The inclusive bound runs one tick more than the configured analysis time; with a setting
        // of 100 the lab is ticked 101 times.
        for (int i = 0; i <= CultivarConfig.LAB_ANALYZE_TICKS.get(); i++) {
            // Ticking by hand with the absolute position finishes the whole analysis
            // synchronously, instead of waiting for the level to tick the lab.
            lab.serverTick(level, abs, level.getBlockState(abs));
        }

        ItemStack card = lab.getItem(GenomeLabBlockEntity.SLOT_OUTPUT);
        check(helper, card.is(ModItems.GENOME_CARD.get()), "lab must print a genome card");
        var data = card.get(ModDataComponents.CARD.get());
        // The CARD component may be absent, so null is tested before genome() is read.
        check(helper, data != null && data.genome().isPresent()
                && data.genome().get().equals(HARDY), "card must carry the sample's genome");
        check(helper, lab.getItem(GenomeLabBlockEntity.SLOT_PAPER).getCount() == 1, "one paper consumed");
        check(helper, !lab.getItem(GenomeLabBlockEntity.SLOT_SAMPLE).isEmpty(), "the sample is not consumed");
        helper.succeed();
    }

    static void seedBankRoundtrip(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.SEED_BANK.get());
        // Two vault drawers are placed in a row east of the bank, and the capacity check below
        // depends on them being attached.
        helper.setBlock(pos.east(), ModBlocks.SEED_VAULT_DRAWER.get());
        helper.setBlock(pos.east().east(), ModBlocks.SEED_VAULT_DRAWER.get());

        SeedBankBlockEntity bank = helper.getBlockEntity(pos, SeedBankBlockEntity.class);
        // The expected capacity is the configured line limit capped at 24. A limit of 16 expects
        // 16; a limit of 64 expects 24.
        check(helper, bank.capacity() == Math.min(CultivarConfig.SEED_BANK_MAX_LINES.get(), 24),
                "drawers must extend capacity, got " + bank.capacity());

        // YIELD is set to 3/3 so the stored line is a genome of its own and not just HARDY.
        Genome line = HARDY.withGene(com.ixnorio.genetics.Gene.YIELD, 3, 3);
        bank.setItem(SeedBankBlockEntity.SLOT_DEPOSIT, packet(CropSpecies.TUBER, line));
        check(helper, bank.deposit(helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL)),
                "deposit must succeed");
        check(helper, bank.lines().size() == 1 && bank.getItem(SeedBankBlockEntity.SLOT_DEPOSIT).isEmpty(),
                "line stored, packet consumed");

        bank.setItem(SeedBankBlockEntity.SLOT_PAPER, new ItemStack(net.minecraft.world.item.Items.PAPER, 5));
        // Withdraws the first stored line; paper must already be in its slot because the copy
        // costs paper.
        check(helper, bank.withdraw(bank.lines().get(0)), "withdraw must succeed");
        ItemStack copy = bank.getItem(SeedBankBlockEntity.SLOT_OUTPUT);
        check(helper, line.equals(copy.get(ModDataComponents.GENOME.get())),
                "copy must carry the stored genome intact");
        // The remaining paper is five minus the configured cost, so a cost of 1 must leave 4.
        check(helper, bank.getItem(SeedBankBlockEntity.SLOT_PAPER).getCount()
                == 5 - CultivarConfig.SEED_BANK_WITHDRAW_COST.get(),
                "paper cost");
        check(helper, bank.lines().size() == 1, "stored line stays after a withdrawal");
        helper.succeed();
    }

    static void mutagenChamber(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.MUTAGEN_CHAMBER.get());
        MutagenChamberBlockEntity chamber =
                helper.getBlockEntity(pos, MutagenChamberBlockEntity.class);
        ItemStack seeds = packet(CropSpecies.BRASSICA, HARDY);
        // One stack of four seeds goes into the first input slot, and all four must be processed.
        seeds.setCount(4);
        chamber.setItem(MutagenChamberBlockEntity.FIRST_INPUT, seeds);
        chamber.setItem(MutagenChamberBlockEntity.SLOT_VIAL, new ItemStack(ModItems.MUTAGEN_VIAL.get()));

        ServerLevel level = helper.getLevel();
        BlockPos abs = helper.absolutePos(pos);
        // A fixed number of ticks, not taken from the config, is run directly before the results
        // are checked.
        for (int i = 0; i < 404; i++) {
            chamber.serverTick(level, abs, level.getBlockState(abs));
        }

        check(helper, chamber.getItem(MutagenChamberBlockEntity.FIRST_INPUT).isEmpty(), "all four seeds treated");
        int outputs = 0;
        // Walks every output slot from FIRST_OUTPUT up to SLOTS (exclusive), summing counts and
        // checking each genome found.
        for (int i = MutagenChamberBlockEntity.FIRST_OUTPUT; i < MutagenChamberBlockEntity.SLOTS; i++) {
            ItemStack out = chamber.getItem(i);
            outputs += out.getCount();
            // Empty slots carry no GENOME component, so g is null for them and they are skipped.
            Genome g = out.get(ModDataComponents.GENOME.get());
            if (g != null) {
                // A single induced change may move at most one allele of one
                // gene; pair normalisation can shift it onto the other copy.
                int differing = 0;
                byte[] a = g.toBytes();
                byte[] b = HARDY.toBytes();
                // The bytes are compared position by position over the mutated genome's length,
                // which relies on both serialisations having the same length.
                for (int j = 0; j < a.length; j++) {
                    differing += (a[j] != b[j]) ? 1 : 0;
                }
                check(helper, differing <= 2, "induced mutation changes at most one allele "
                        + "(pair normalisation may move it), got " + differing);
            }
        }
        // Counts are summed across slots, so stacks of 3 and 1 together make 4.
        check(helper, outputs <= 4, "outputs cannot exceed inputs");
        check(helper, chamber.getItem(MutagenChamberBlockEntity.SLOT_VIAL).isEmpty(), "the vial is used up");
        helper.succeed();
    }

    static void compostBin(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.COMPOST_BIN.get());
        CompostBinBlockEntity bin = helper.getBlockEntity(pos, CompostBinBlockEntity.class);

        Item clover = ModItems.produce(CropSpecies.CLOVER);
        // Four clover produce go into slot 0 as a single stack.
        bin.setItem(0, new ItemStack(clover, 4));

        // Give the bin time to take in the produce.
        helper.runAfterDelay(60L, () -> {
            // Four produce must bring the charge exactly to FULL_CHARGE before composting can be
            // checked.
            check(helper, bin.charge() == CompostBinBlockEntity.FULL_CHARGE,
                    "four produce must fill the bin, charge " + bin.charge());
            ServerLevel level = helper.getLevel();
            BlockPos abs = helper.absolutePos(pos);
            // Same inclusive bound as the lab: COMPOST_TICKS plus one direct ticks.
            for (int i = 0; i <= CultivarConfig.COMPOST_TICKS.get(); i++) {
                bin.serverTick(level, abs, level.getBlockState(abs));
            }
            check(helper, bin.getItem(CompostBinBlockEntity.SLOT_OUTPUT).is(ModItems.COMPOST.get()),
                    "bin must produce compost");
            helper.succeed();
        });
    }

    static void unitBoostedPollination(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();

        // The target sits at the centre, with donors planted east, west and south of it.
        CropBlockEntity target = plantCrop(helper, new BlockPos(2, 1, 2),
                CropSpecies.FIBER_FLAX, HARDY);
        // Donors carry a distinct yield allele so the pollen source can be
        // told apart from the target.
        CropBlockEntity[] donors = new CropBlockEntity[]{
                plantCrop(helper, new BlockPos(3, 1, 2), CropSpecies.FIBER_FLAX,
                        HARDY.withGene(com.ixnorio.genetics.Gene.YIELD, 2, 2)),
                plantCrop(helper, new BlockPos(1, 1, 2), CropSpecies.FIBER_FLAX,
                        HARDY.withGene(com.ixnorio.genetics.Gene.YIELD, 2, 2)),
                plantCrop(helper, new BlockPos(2, 1, 3), CropSpecies.FIBER_FLAX,
                        HARDY.withGene(com.ixnorio.genetics.Gene.YIELD, 2, 2)),
        };
        // All four plants are forced into the FLOWERING stage. getBlockPos is already absolute, so
        // no absolutePos conversion is needed here.
        for (CropBlockEntity crop : new CropBlockEntity[]{target, donors[0], donors[1], donors[2]}) {
            BlockPos p = crop.getBlockPos();
            // Flag 2 sends the change to clients without notifying neighbours, so the new stage is
            // not disturbed by neighbour updates.
            level.setBlock(p, level.getBlockState(p).setValue(CultivarCropBlock.STAGE, CultivarCropBlock.FLOWERING), 2);
        }

        BlockPos unitPos = new BlockPos(4, 1, 4);
        // The unit is placed diagonally off the small field.
        helper.setBlock(unitPos, ModBlocks.POLLINATION_UNIT.get());
        PollinationUnitBlockEntity unit =
                helper.getBlockEntity(unitPos, PollinationUnitBlockEntity.class);
        // addFuel reports whether the coal was accepted.
        check(helper, unit.addFuel(new ItemStack(net.minecraft.world.item.Items.COAL)), "coal fuels the unit");
        BlockPos absUnit = helper.absolutePos(unitPos);
        // One direct tick lets the unit use the fuel it was just given, and the next check
        // requires it to be active afterwards.
        unit.serverTick(level, absUnit, level.getBlockState(absUnit));
        check(helper, unit.isActive(), "fuelled unit must be active");

        // With the unit active, a single wind pass must pollinate the target.
        helper.runAfterDelay(2L, () -> {
            // Only one wind pass is run, so pollination must happen on this attempt and is not
            // left to repeated chance.
            PollinationSystem.tryWindPollination(level, target);
            check(helper, target.isPollinated(), "a unit-boosted flowering plant must be pollinated");
            // donor() is null until pollen is received, so it is checked before its YIELD allele
            // is read.
            check(helper, target.donor() != null && target.donor().first(com.ixnorio.genetics.Gene.YIELD) == 2,
                    "pollen comes from a donor");
            helper.succeed();
        });
    }

    static void isolationScreenBlocks(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Both endpoints are converted to absolute positions because isolated works on level
        // coordinates. They are four blocks apart along x at the same height.
        BlockPos a = helper.absolutePos(new BlockPos(0, 2, 1));
        BlockPos b = helper.absolutePos(new BlockPos(4, 2, 1));
        check(helper, !PollinationSystem.isolated(level, a, b), "open air must not isolate");
        // The screen goes at x = 2, the midpoint between the two endpoints.
        helper.setBlock(new BlockPos(2, 2, 1), ModBlocks.ISOLATION_SCREEN.get());
        check(helper, PollinationSystem.isolated(level, a, b), "a screen on the line must isolate");
        helper.succeed();
    }

    // ===================== Harvest collector + carts ==================

    /** A field of mature crops, a small depot, and a cart that feeds it. */
    static void collectorNeverSpills(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos home = new BlockPos(0, 2, 0);
        helper.setBlock(home, ModBlocks.HARVEST_COLLECTOR.get());
        HarvestCollectorBlockEntity collector =
                helper.getBlockEntity(home, HarvestCollectorBlockEntity.class);

        // Partly fill the store so the cart's load is limited.
        Item filler[] = {Items.DIRT, Items.STONE, Items.SAND, Items.GRAVEL, Items.CLAY_BALL, Items.STICK};
        // Six different single items fill slots 0 to 5; since none match crop drops, they cannot
        // merge with the harvest and really do reduce the free space.
        for (int i = 0; i < filler.length; i++) collector.setItem(i, new ItemStack(filler[i]));
        // The cart's load limit is the number of empty slots left; a store of 27 slots would give
        // 21.
        int free = HarvestCollectorBlockEntity.SIZE - filler.length;

        List<BlockPos> route = new ArrayList<>();
        // A 5 by 5 field from x 2 to 6 and z 0 to 4, so the route holds 25 crops in row order.
        for (int x = 2; x < 7; x++) {
            for (int z = 0; z < 5; z++) {
                BlockPos soil = new BlockPos(x, 1, z);
                plantCrop(helper, soil, CropSpecies.MAIZE,
                        HARDY.withGene(com.ixnorio.genetics.Gene.YIELD, (x + z) % 4, (x * z) % 4));
                BlockPos crop = helper.absolutePos(soil.above());
                // Each crop is forced to MAX_STAGE so the whole route is harvestable, and its
                // absolute position goes into the route.
                level.setBlock(crop, level.getBlockState(crop)
                        .setValue(CultivarCropBlock.STAGE, CultivarCropBlock.MAX_STAGE), 2);
                route.add(crop);
            }
        }

        HarvesterCartEntity cart =
                ModEntities.HARVESTER_CART.get().create(level, EntitySpawnReason.TRIGGERED);
        check(helper, cart != null, "cart must spawn");
        // The cart gets the depot's absolute position, the route and the free-slot count as its
        // load limit.
        cart.assign(helper.absolutePos(home), route, free);
        level.addFreshEntity(cart);

        // Tick the cart through its trip. Bounded, so a wedged cart fails the
        // test instead of hanging.
        for (int i = 0; i < 6000 && !cart.isRemoved(); i++) cart.tick();

        check(helper, cart.isRemoved(), "the cart must finish its trip and unload");
        // The search uses a radius of 12 around the middle of the field, which covers both the
        // field and the depot.
        check(helper, helper.getEntities(EntityType.ITEM, new BlockPos(3, 2, 2), 12).isEmpty(),
                "nothing may be dropped on the ground");

        int stored = 0;
        // This counts occupied slots, not item totals, so it must rise above the six filler slots.
        for (int i = 0; i < collector.getContainerSize(); i++) {
            stored += collector.getItem(i).isEmpty() ? 0 : 1;
        }
        check(helper, stored > filler.length && stored <= collector.getContainerSize(),
                "the harvest went into the store, got " + stored);

        // The field must not be fully stripped -- the cart stops at its load.
        int stillMature = 0;
        for (BlockPos crop : route) {
            BlockState s = level.getBlockState(crop);
            if (s.getBlock() instanceof CultivarCropBlock
                    && CultivarCropBlock.stage(s) == CultivarCropBlock.MAX_STAGE) {
                stillMature++;
            }
        }
        // The number of mature crops left must lie strictly between 0 and 25. Zero would mean the
        // cart ignored its load limit; 25 would mean it harvested nothing.
        check(helper, stillMature > 0 && stillMature < route.size(),
                "the cart harvests until full and leaves the rest, mature left " + stillMature);
        helper.succeed();
    }

    // ===================== Block drops =================================

    static void cropBreakDrops(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        plantCrop(helper, new BlockPos(1, 1, 1), CropSpecies.GOURD, HARDY);
        BlockPos crop = helper.absolutePos(new BlockPos(1, 2, 1));
        // The gourd above its soil is forced to maturity, because the drop checks below need it
        // mature.
        BlockState mature = level.getBlockState(crop).setValue(CultivarCropBlock.STAGE, CultivarCropBlock.MAX_STAGE);
        level.setBlock(crop, mature, Block.UPDATE_CLIENTS);
        // destroyBlock with true breaks the gourd and spawns its drops through the normal path.
        level.destroyBlock(crop, true);

        // A crop removed while its drops are resolved must not pop
        // back into place.
        BlockPos wildPos = helper.absolutePos(new BlockPos(3, 2, 1));
        helper.setBlock(new BlockPos(3, 1, 1), ModBlocks.MANAGED_SOIL.get());
        // The second crop is a mature maize placed straight onto managed soil at (3, 2, 1), away
        // from the gourd.
        helper.setBlock(new BlockPos(3, 2, 1), ModBlocks.crop(CropSpecies.MAIZE).defaultBlockState()
                .setValue(CultivarCropBlock.STAGE, CultivarCropBlock.MAX_STAGE));
        // The block entity and state are read before removal, because removeBlock clears the block
        // entity from the level.
        BlockEntity detached = level.getBlockEntity(wildPos);
        BlockState wildState = level.getBlockState(wildPos);
        // This runs a break by hand: the block is removed first, and only then are drops resolved
        // with the detached block entity.
        level.removeBlock(wildPos, false);
        Block.dropResources(wildState, level, wildPos, detached);
        check(helper, level.getBlockState(wildPos).isAir(),
                "a harvested crop must not reappear after its genome is assigned during drops");

        // Let the drops spawn before looking for them.
        helper.runAfterDelay(2L, () -> {
            BlockPos around = new BlockPos(1, 2, 1);
            // Produce counts whether it is still a Falling Produce entity or has already landed as
            // an item of the gourd's produce.
            boolean produce = !helper.getEntities(ModEntities.FALLING_PRODUCE.get(), around, 4).isEmpty();
            // The radius of 4 around the gourd also reaches the maize spot, but only gourd items
            // are counted.
            for (ItemEntity item : helper.getEntities(EntityType.ITEM, around, 4)) {
                produce |= item.getItem().is(ModItems.produce(CropSpecies.GOURD));
            }
            check(helper, produce, "produce must drop (as Falling Produce, or an item once landed)");
            boolean seeds = false;
            // Seed packets are searched for separately and must be gourd packets.
            for (ItemEntity item : helper.getEntities(EntityType.ITEM, around, 4)) {
                seeds |= item.getItem().is(ModItems.seedPacket(CropSpecies.GOURD));
            }
            check(helper, seeds, "seed packets must drop");
            helper.succeed();
        });
    }

    // ===================== Site builders =================================

    /** Every site kind builds solid blocks. */
    static void siteBuilders(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        int index = 0;
        for (com.ixnorio.world.gen.SiteKind kind : com.ixnorio.world.gen.SiteKind.values()) {
            // Each site kind is built 13 blocks further along x, starting at 8: index 0 starts at
            // x 8, index 1 at x 21.
            BlockPos origin = helper.absolutePos(new BlockPos(8 + index * 13, 1, 8));
            com.ixnorio.world.gen.SitePiece piece =
                    new com.ixnorio.world.gen.SitePiece(kind, origin);
            // The piece is post-processed with its own bounding box and the chunk that holds its
            // origin, using the level's generator and random source.
            piece.postProcess(level, level.structureManager(),
                    level.getChunkSource().getGenerator(),
                    level.getRandom(), piece.getBoundingBox(),
                    net.minecraft.world.level.ChunkPos.containing(origin), origin);
            int solid = 0;
            // The scanned box spans width by depth and height plus one layers upward, counting
            // every block that is not air.
            for (BlockPos p : BlockPos.betweenClosed(origin,
                    origin.offset(kind.width() - 1, kind.height(), kind.depth() - 1))) {
                solid += level.getBlockState(p).isAir() ? 0 : 1;
            }
            // The site passes only if it placed more non-air blocks than its width.
            check(helper, solid > kind.width(),
                    "site " + kind.id() + " must build blocks, found " + solid);
            index++;
        }
        helper.succeed();
    }

    // ===================== Canopy dimension =================================

    /** The canopy level stem decodes and points at our generator. */
    static void canopyStemDecodes(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        // The dimension JSON is looked up under the cultivar namespace in the server's loaded
        // resources.
        java.util.Optional<net.minecraft.server.packs.resources.Resource> resource =
                server.getResourceManager().getResource(
                        Identifier.fromNamespaceAndPath("cultivar", "dimension/canopy.json"));
        check(helper, resource.isPresent(), "the canopy dimension JSON ships in the mod's data pack");
        try (java.io.Reader reader = resource.get().openAsReader()) {
            com.google.gson.JsonElement json = com.google.gson.JsonParser.parseReader(reader);
            // RegistryOps ties the JSON decoding to the server's registries, so references inside
            // the level stem can resolve.
            com.mojang.serialization.DataResult<net.minecraft.world.level.dimension.LevelStem> result =
                    net.minecraft.world.level.dimension.LevelStem.CODEC.parse(
                            net.minecraft.resources.RegistryOps.create(
                                    com.mojang.serialization.JsonOps.INSTANCE,
                                    server.registryAccess()), json);
            check(helper, result.result().isPresent(),
                    "canopy level stem must decode: " + result.error().map(Object::toString).orElse(""));
            check(helper, result.result().get().generator() instanceof CanopyChunkGenerator,
                    "canopy generator type");
        } catch (java.io.IOException e) {
            helper.fail("could not read canopy.json: " + e.getMessage());
        }
        helper.succeed();
    }

    // ===================== Slots, pollen, tending and seed bank ==============

    /** Checks for machine slots, pollen, bone meal and the seed bank. */
    static void slotsPollenTendingAndSeedBankLines(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();

        BlockPos shockPos = new BlockPos(1, 1, 1);
        helper.setBlock(shockPos, ModBlocks.THERMAL_SHOCK_UNIT.get());
        ThermalShockUnitBlockEntity shock =
                helper.getBlockEntity(shockPos, ThermalShockUnitBlockEntity.class);
        // Slot 0 is the input: dirt must be refused and a seed packet accepted.
        check(helper, !shock.canPlaceItem(0, new ItemStack(net.minecraft.world.item.Items.DIRT)),
                "thermal shock input must reject dirt");
        check(helper, shock.canPlaceItem(0, packet(CropSpecies.MAIZE, HARDY)),
                "thermal shock input accepts seed packets");
        // Slot 4 is one of the outputs and must refuse even a valid seed packet.
        check(helper, !shock.canPlaceItem(4, packet(CropSpecies.MAIZE, HARDY)),
                "thermal shock outputs reject insertion");

        BlockPos labPos = new BlockPos(3, 1, 1);
        helper.setBlock(labPos, ModBlocks.GENOME_LAB.get());
        GenomeLabBlockEntity lab = helper.getBlockEntity(labPos, GenomeLabBlockEntity.class);
        check(helper, !lab.canPlaceItem(GenomeLabBlockEntity.SLOT_OUTPUT,
                new ItemStack(net.minecraft.world.item.Items.PAPER)),
                "lab output rejects insertion");

        // Pollen of another species is refused.
        CropBlockEntity flax = plantCrop(helper, new BlockPos(5, 1, 1), CropSpecies.FIBER_FLAX, HARDY);
        BlockPos flaxPos = flax.getBlockPos();
        // The flax is set to FLOWERING before pollen is offered, so the outcome depends only on
        // species.
        level.setBlock(flaxPos, level.getBlockState(flaxPos)
                .setValue(CultivarCropBlock.STAGE, CultivarCropBlock.FLOWERING), 2);
        // receivePollen reports acceptance; maize pollen is offered to flax through the drone
        // method with a null final argument.
        check(helper, !flax.receivePollen(CropSpecies.MAIZE, HARDY, 0,
                CropBlockEntity.PollinationMethod.DRONE, null),
                "foreign pollen rejected");
        check(helper, flax.receivePollen(CropSpecies.FIBER_FLAX, HARDY, 0,
                CropBlockEntity.PollinationMethod.DRONE, null),
                "own-species pollen accepted");

        // A tender plant survives tending.
        Genome tender = HARDY
                .withGene(com.ixnorio.genetics.Gene.COLD_TOLERANCE, 0, 0)
                .withGene(com.ixnorio.genetics.Gene.LIGHT_NEED, 0, 0);
        CropBlockEntity fragile = plantCrop(helper, new BlockPos(7, 1, 1), CropSpecies.BRASSICA, tender);
        // Twelve strong growth boosts are applied to a plant with cold tolerance and light need at
        // 0/0, then the test checks it is still a crop and has no stress.
        for (int i = 0; i < 12; i++) {
            fragile.boostGrowth(level, 800.0f);
        }
        check(helper, level.getBlockState(fragile.getBlockPos()).getBlock() instanceof CultivarCropBlock,
                "bone meal must not kill a plant");
        check(helper, fragile.stress() == 0, "bone meal must not add stress");

        // Seed-bank lines survive breaking the bank.
        BlockPos bankPos = new BlockPos(9, 1, 1);
        helper.setBlock(bankPos, ModBlocks.SEED_BANK.get());
        SeedBankBlockEntity bank = helper.getBlockEntity(bankPos, SeedBankBlockEntity.class);
        bank.setItem(SeedBankBlockEntity.SLOT_DEPOSIT, packet(CropSpecies.SOYBEAN, HARDY));
        bank.deposit(helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL));
        // collectComponents exports the bank's stored lines as a data component, as its item would
        // carry them.
        java.util.List<com.ixnorio.menu.SeedBankLine> lines = bank.collectComponents()
                .get(ModDataComponents.SEED_BANK_LINES.get());
        check(helper, lines != null && lines.size() == 1, "seed bank lines must be exported to the item");
        // A second, empty bank at (11, 1, 1) acts as the newly placed bank.
        helper.setBlock(new BlockPos(11, 1, 1), ModBlocks.SEED_BANK.get());
        SeedBankBlockEntity restored =
                helper.getBlockEntity(new BlockPos(11, 1, 1), SeedBankBlockEntity.class);
        ItemStack item = new ItemStack(ModItems.SEED_BANK.get());
        item.set(ModDataComponents.SEED_BANK_LINES.get(), lines);
        // Applying components from an item that carries the exported lines must give the new bank
        // the same single HARDY line.
        restored.applyComponentsFromItemStack(item);
        check(helper, restored.lines().size() == 1
                && restored.lines().get(0).genome().equals(HARDY), "lines must be restored from the item");
        helper.succeed();
    }

}
