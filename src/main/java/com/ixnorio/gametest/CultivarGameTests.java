package com.ixnorio.gametest;

import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the mod's game-test functions and holds what the tests share: the HARDY fixture
 * genome, the check that fails a test with its message, and planting a crop on managed soil.
 */
public final class CultivarGameTests {

    /** Every test function, each under the snake_case form of its method name. */
    public static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "cultivar");

    /**
     * A hardy, unremarkable line: standard yield (so the tests' YIELD 2 donors and YIELD 3/3 bank
     * line stand apart from it), steady growth, cold-hardy, drought-thrifty, shade-tolerant,
     * blight-resistant, balanced nutrient draw and a stable genome. Every code is a natural allele.
     */
    static final Genome HARDY = Genome.homozygous(
            1, // YIELD: yield_standard
            1, // GROWTH_RATE: growth_steady
            2, // COLD_TOLERANCE: cold_hardy
            2, // DROUGHT_TOLERANCE: drought_thrifty
            3, // LIGHT_NEED: light_shade_tolerant
            3, // BLIGHT_RESISTANCE: blight_resistant
            2, // NUTRIENT_DRAW: nutrient_balanced
            0); // MUTATION_RATE: mutation_stable

    static {
        // Machines and placed blocks.
        add("genome_lab_prints_card", MachineGameTests::genomeLabPrintsCard);
        add("seed_bank_roundtrip", MachineGameTests::seedBankRoundtrip);
        add("mutagen_chamber", MachineGameTests::mutagenChamber);
        add("compost_bin", MachineGameTests::compostBin);
        add("unit_boosted_pollination", MachineGameTests::unitBoostedPollination);
        add("isolation_screen_blocks", MachineGameTests::isolationScreenBlocks);
        add("collector_never_spills", MachineGameTests::collectorNeverSpills);
        add("crop_break_drops", MachineGameTests::cropBreakDrops);
        add("site_builders", MachineGameTests::siteBuilders);
        add("canopy_stem_decodes", MachineGameTests::canopyStemDecodes);
        add("review_regressions", MachineGameTests::slotsPollenTendingAndSeedBankLines);
        // The harvest-to-market loop.
        add("exchange_sells", MarketGameTests::exchangeSells);
        add("contract_delivery", MarketGameTests::contractDelivery);
        add("processing_keeps_grade", MarketGameTests::processingKeepsGrade);
        add("ration_recipe", MarketGameTests::rationRecipe);
        add("show_bench_judges", MarketGameTests::showBenchJudges);
        add("gene_editor_needs_atlas", MarketGameTests::geneEditorNeedsAtlas);
    }

    /**
     * Holds the register and shared helpers only.
     */
    private CultivarGameTests() {}

    /**
     * Wraps the test in a supplier for the register; the supplier hands back the same function
     * instance every time it is asked.
     */
    private static void add(String name, Consumer<GameTestHelper> test) {
        FUNCTIONS.register(name, () -> test);
    }

    /** Fails the running test with {@code message} unless {@code condition} holds. */
    static void check(GameTestHelper helper, boolean condition, String message) {
        // helper.fail throws, ending the test at once, so the lines after a check run only when
        // its condition held.
        if (!condition) helper.fail(message);
    }

    /**
     * Lays moist managed soil at {@code soil} (relative to the test), plants a crop of
     * {@code species} on it with {@code genome}, and returns the crop's block entity.
     */
    static CropBlockEntity plantCrop(GameTestHelper helper, BlockPos soil, CropSpecies species, Genome genome) {
        // The soil starts at MAX_MOISTURE, so every fixture plant begins from the same soil water
        // whatever the structure held before.
        helper.setBlock(soil, ModBlocks.MANAGED_SOIL.get().defaultBlockState()
                .setValue(ManagedSoilBlock.MOISTURE, ManagedSoilBlock.MAX_MOISTURE));
        // The crop sits on top of the soil block, one block above the given position.
        BlockPos cropPos = soil.above();
        helper.setBlock(cropPos, ModBlocks.crop(species));
        // Setting the crop block creates its block entity, so this lookup expects a
        // CropBlockEntity at cropPos and fails the test otherwise.
        CropBlockEntity crop = helper.getBlockEntity(cropPos, CropBlockEntity.class);
        // Lineage 0: a fixture plant has no pedigree record of its own.
        crop.plant(genome, 0L, false);
        // Returned already planted, so a test can grow, pollinate or harvest it straight away.
        return crop;
    }
}
