/*
 * Declares every block in the "cultivar" namespace as deferred entries on one DeferredRegister, so
 * each factory runs only when the block registry is populated, not while the class loads. Each
 * entry gives a registry path, a factory that receives the finished properties, and a function
 * that fills in those properties. Many entries reuse one of five private helpers (crop, soil, wood
 * machine, metal machine, lab machine) and chain extra settings on top. The others spell out their
 * settings inline. Crop blocks come from a static loop, one per species, and are fetched through
 * crop().
 */
package com.ixnorio.registry;

import com.ixnorio.block.AmendmentHopperBlock;
import com.ixnorio.block.BreedingPlotBlock;
import com.ixnorio.block.BurnPanBlock;
import com.ixnorio.block.CanopyPortalBlock;
import com.ixnorio.block.CanopyPortalFrameBlock;
import com.ixnorio.block.ClimateControllerBlock;
import com.ixnorio.block.CompostBinBlock;
import com.ixnorio.block.ContractBoardBlock;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.DepletedSoilBlock;
import com.ixnorio.block.GeneEditorBlock;
import com.ixnorio.block.GenomeLabBlock;
import com.ixnorio.block.GraftUnionBlock;
import com.ixnorio.block.GreenhousePaneBlock;
import com.ixnorio.block.GrowLightBlock;
import com.ixnorio.block.HarvestCollectorBlock;
import com.ixnorio.block.HumidityDeviceBlock;
import com.ixnorio.block.IrrigationLineBlock;
import com.ixnorio.block.IsolationScreenBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.block.MutagenChamberBlock;
import com.ixnorio.block.NutrientSpreaderBlock;
import com.ixnorio.block.PollinationUnitBlock;
import com.ixnorio.block.ProcessingStationBlock;
import com.ixnorio.block.ProduceExchangeBlock;
import com.ixnorio.block.SeedBankBlock;
import com.ixnorio.block.SeedVaultDrawerBlock;
import com.ixnorio.block.ShowBenchBlock;
import com.ixnorio.block.SprinklerBlock;
import com.ixnorio.block.ThermalShockUnitBlock;
import com.ixnorio.block.TrialMarkerBlock;
import com.ixnorio.block.WildVineBlock;
import com.ixnorio.data.CropSpecies;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block registrations.
 */
public final class ModBlocks {

    /**
     * Static initializers run in textual order, and the crop loop and every field below call
     * registerBlock on this register. It therefore has to be declared first, or those calls would
     * hit null. Its namespace prefixes each path, so "graft_union" becomes "cultivar:graft_union".
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("cultivar");

    // ---- crops -------------------------------------------------------------------------------
    /** One crop block per species. */
    public static final Map<CropSpecies, DeferredBlock<CultivarCropBlock>> CROPS = new EnumMap<>(CropSpecies.class);

    static {
        // Each species supplies its own block path through cropBlockName(). The EnumMap keeps
        // entries in enum ordinal order, whatever order VALUES lists them in.
        for (CropSpecies species : CropSpecies.VALUES) {
            // The factory lambda captures the loop variable. In an enhanced for loop that variable
            // is a fresh effectively-final value on each pass, so every factory builds the block
            // for its own species.
            CROPS.put(species, BLOCKS.registerBlock(species.cropBlockName(),
                props -> new CultivarCropBlock(species, props),
                ModBlocks::cropProps));
        }
    }

    // ---- infrastructure -----------------------------------------------------------------------
    public static final DeferredBlock<GraftUnionBlock> GRAFT_UNION =
        BLOCKS.registerBlock("graft_union", GraftUnionBlock::new, ModBlocks::cropProps);

    /**
     * soilProps sets no map color, so each soil block adds its own after the shared settings. Here
     * that is brown, while managed soil below uses dirt.
     */
    public static final DeferredBlock<BreedingPlotBlock> BREEDING_PLOT =
        BLOCKS.registerBlock("breeding_plot", BreedingPlotBlock::new, p -> soilProps(p).mapColor(MapColor.COLOR_BROWN));

    /**
     * Shares the breeding plot's soil settings (random ticks, strength 0.6, gravel sound,
     * view-blocking and suffocating) and differs only in map color.
     */
    public static final DeferredBlock<ManagedSoilBlock> MANAGED_SOIL =
        BLOCKS.registerBlock("managed_soil", ManagedSoilBlock::new, p -> soilProps(p).mapColor(MapColor.DIRT));

    /**
     * Skips soilProps and copies only its strength and sound. Depleted soil therefore gets no
     * random ticks and keeps the default view-blocking and suffocation checks.
     */
    public static final DeferredBlock<DepletedSoilBlock> DEPLETED_SOIL =
        BLOCKS.registerBlock("depleted_soil", DepletedSoilBlock::new,
            p -> p.mapColor(MapColor.COLOR_LIGHT_GRAY).strength(0.6F).sound(SoundType.GRAVEL));

    // ---- soil management ---------------------------------------------------------------------
    public static final DeferredBlock<CompostBinBlock> COMPOST_BIN =
        BLOCKS.registerBlock("compost_bin", CompostBinBlock::new, p -> woodMachine(p));

    /**
     * Both hoppers use one block class. The Kind passed to the constructor is the only difference,
     * since the properties come from the same metalMachine helper.
     */
    public static final DeferredBlock<AmendmentHopperBlock> LIME_HOPPER =
        BLOCKS.registerBlock("lime_hopper", p -> new AmendmentHopperBlock(AmendmentHopperBlock.Kind.LIME, p),
            ModBlocks::metalMachine);

    public static final DeferredBlock<AmendmentHopperBlock> SULFUR_HOPPER =
        BLOCKS.registerBlock("sulfur_hopper", p -> new AmendmentHopperBlock(AmendmentHopperBlock.Kind.SULFUR, p),
            ModBlocks::metalMachine);

    public static final DeferredBlock<NutrientSpreaderBlock> NUTRIENT_SPREADER =
        BLOCKS.registerBlock("nutrient_spreader", NutrientSpreaderBlock::new, ModBlocks::metalMachine);

    // ---- isolation + pollination -------------------------------------------------------------
    public static final DeferredBlock<IsolationScreenBlock> ISOLATION_SCREEN =
        BLOCKS.registerBlock("isolation_screen", IsolationScreenBlock::new,
            p -> p.mapColor(MapColor.WOOL).strength(0.5F).sound(SoundType.WOOL).noOcclusion());

    public static final DeferredBlock<PollinationUnitBlock> POLLINATION_UNIT =
        BLOCKS.registerBlock("pollination_unit", PollinationUnitBlock::new, ModBlocks::metalMachine);

    /**
     * Light is computed per state, giving 13 while LIT is true and 0 otherwise. LIT must be a
     * property in this block's state definition, because getValue fails on a property the state
     * lacks.
     */
    public static final DeferredBlock<BurnPanBlock> BURN_PAN =
        BLOCKS.registerBlock("burn_pan", BurnPanBlock::new,
            p -> metalMachine(p)
                .noOcclusion()
                .lightLevel(s -> s.getValue(BurnPanBlock.LIT) ? 13 : 0));

    public static final DeferredBlock<HarvestCollectorBlock> HARVEST_COLLECTOR =
        BLOCKS.registerBlock("harvest_collector", HarvestCollectorBlock::new, ModBlocks::woodMachine);

    /**
     * noOcclusion keeps the faces of neighbouring blocks rendered around the marker and stops it
     * from shading them like a full cube.
     */
    public static final DeferredBlock<TrialMarkerBlock> TRIAL_MARKER =
        BLOCKS.registerBlock("trial_marker", TrialMarkerBlock::new,
            p -> p.mapColor(MapColor.WOOD).strength(0.5F).sound(SoundType.WOOD).noOcclusion());

    // ---- seed bank + mutagenesis --------------------------------------------------------------
    public static final DeferredBlock<GenomeLabBlock> GENOME_LAB =
        BLOCKS.registerBlock("genome_lab", GenomeLabBlock::new, ModBlocks::labMachine);

    /**
     * Lab machines get quartz map color, hardness 2.5 and blast resistance 6. Unlike metal
     * machines, they carry no correct-tool requirement.
     */
    public static final DeferredBlock<SeedBankBlock> SEED_BANK =
        BLOCKS.registerBlock("seed_bank", SeedBankBlock::new, ModBlocks::labMachine);

    public static final DeferredBlock<SeedVaultDrawerBlock> SEED_VAULT_DRAWER =
        BLOCKS.registerBlock("seed_vault_drawer", SeedVaultDrawerBlock::new, ModBlocks::labMachine);

    public static final DeferredBlock<MutagenChamberBlock> MUTAGEN_CHAMBER =
        BLOCKS.registerBlock("mutagen_chamber", MutagenChamberBlock::new, ModBlocks::labMachine);

    public static final DeferredBlock<ThermalShockUnitBlock> THERMAL_SHOCK_UNIT =
        BLOCKS.registerBlock("thermal_shock_unit", ThermalShockUnitBlock::new, ModBlocks::labMachine);

    // ---- economy + processing ----------------------------------------------------------------
    public static final DeferredBlock<ProduceExchangeBlock> PRODUCE_EXCHANGE =
        BLOCKS.registerBlock("produce_exchange", ProduceExchangeBlock::new, ModBlocks::woodMachine);

    public static final DeferredBlock<ContractBoardBlock> CONTRACT_BOARD =
        BLOCKS.registerBlock("contract_board", ContractBoardBlock::new, ModBlocks::woodMachine);

    public static final DeferredBlock<ProcessingStationBlock> PROCESSING_STATION =
        BLOCKS.registerBlock("processing_station", ProcessingStationBlock::new, ModBlocks::metalMachine);

    /**
     * The light function ignores the state, so the gene editor always emits level 6 on top of its
     * lab settings.
     */
    public static final DeferredBlock<GeneEditorBlock> GENE_EDITOR =
        BLOCKS.registerBlock("gene_editor", GeneEditorBlock::new, p -> labMachine(p).lightLevel(s -> 6));

    public static final DeferredBlock<ShowBenchBlock> SHOW_BENCH =
        BLOCKS.registerBlock("show_bench", ShowBenchBlock::new, ModBlocks::woodMachine);

    // ---- greenhouse structure ----------------------------------------------------------------
    public static final DeferredBlock<GreenhousePaneBlock> GREENHOUSE_PANE =
        BLOCKS.registerBlock("greenhouse_pane", GreenhousePaneBlock::new,
            p -> p.mapColor(MapColor.NONE)
                .strength(0.4F)
                .sound(SoundType.GLASS)
                .noOcclusion()
                .isValidSpawn((s, l, pos, e) -> false)
                .isRedstoneConductor((s, l, pos) -> false)
                .isSuffocating((s, l, pos) -> false)
                .isViewBlocking((s, l, pos) -> false));

    /**
     * Always emits level 15, the highest block light, whatever its state.
     */
    public static final DeferredBlock<GrowLightBlock> GROW_LIGHT =
        BLOCKS.registerBlock("grow_light", GrowLightBlock::new, p -> labMachine(p).lightLevel(s -> 15));

    // ---- climate ------------------------------------------------------------------------------
    public static final DeferredBlock<HumidityDeviceBlock> HUMIDIFIER =
        BLOCKS.registerBlock("humidifier", p -> new HumidityDeviceBlock(true, p),
            p -> labMachine(p).randomTicks());
    /**
     * Same class as the humidifier, with the constructor flag false. Unlike the humidifier it is
     * not marked randomTicks, so the game never sends it random ticks.
     */
    public static final DeferredBlock<HumidityDeviceBlock> DEHUMIDIFIER =
        BLOCKS.registerBlock("dehumidifier", p -> new HumidityDeviceBlock(false, p),
            ModBlocks::labMachine);
    public static final DeferredBlock<ClimateControllerBlock> CLIMATE_CONTROLLER =
        BLOCKS.registerBlock("climate_controller", ClimateControllerBlock::new, ModBlocks::labMachine);

    // ---- irrigation ---------------------------------------------------------------------------
    public static final DeferredBlock<IrrigationLineBlock> IRRIGATION_LINE =
        BLOCKS.registerBlock("irrigation_line", IrrigationLineBlock::new,
            p -> p.mapColor(MapColor.METAL).strength(0.8F).sound(SoundType.COPPER).noOcclusion().randomTicks());
    /**
     * Metal machine settings plus noOcclusion, so the blocks around it still render their faces.
     */
    public static final DeferredBlock<SprinklerBlock> SPRINKLER =
        BLOCKS.registerBlock("sprinkler", SprinklerBlock::new, p -> metalMachine(p).noOcclusion());

    /**
     * A vanilla RotatedPillarBlock, so it takes an axis property and can be placed along any of
     * the three axes, like a log.
     */
    public static final DeferredBlock<RotatedPillarBlock> CANOPY_BARK =
        BLOCKS.registerBlock("canopy_bark", RotatedPillarBlock::new,
            p -> p.mapColor(MapColor.COLOR_BROWN).strength(2.0F).sound(SoundType.WOOD));

    // ---- canopy biome -------------------------------------------------------------------------
    public static final DeferredBlock<Block> CANOPY_LEAFMASS =
        BLOCKS.registerBlock("canopy_leafmass", Block::new,
            p -> p.mapColor(MapColor.PLANT).strength(0.6F).sound(SoundType.AZALEA_LEAVES));

    /**
     * No collision lets entities pass through. replaceable lets a placed block overwrite it, and
     * DESTROY makes a piston break it instead of moving it.
     */
    public static final DeferredBlock<WildVineBlock> WILD_VINE_BLOCK =
        BLOCKS.registerBlock("wild_vine_block", WildVineBlock::new,
            p -> p.mapColor(MapColor.PLANT).strength(0.3F).sound(SoundType.VINE).noCollision().noOcclusion()
                .replaceable().pushReaction(net.minecraft.world.level.material.PushReaction.DESTROY));

    /**
     * A hardness of -1 makes the frame unbreakable by mining, and a blast resistance of 3,600,000
     * keeps explosions from removing it.
     */
    public static final DeferredBlock<CanopyPortalFrameBlock> CANOPY_PORTAL_FRAME =
        BLOCKS.registerBlock("canopy_portal_frame", CanopyPortalFrameBlock::new,
            p -> p.mapColor(MapColor.COLOR_GREEN).strength(-1.0F, 3_600_000.0F).sound(SoundType.WOOD));

    /**
     * Also unbreakable through hardness -1. noLootTable means breaking it drops nothing, and
     * pushReaction BLOCK stops pistons from moving it. Its light stays at 11 in every state.
     */
    public static final DeferredBlock<CanopyPortalBlock> CANOPY_PORTAL =
        BLOCKS.registerBlock("canopy_portal", CanopyPortalBlock::new,
            p -> p.mapColor(MapColor.COLOR_LIGHT_GREEN).noCollision().strength(-1.0F).sound(SoundType.GLASS)
                .lightLevel(s -> 11).noLootTable().pushReaction(net.minecraft.world.level.material.PushReaction.BLOCK));

    /**
     * A holder for static registrations only, so it is never instantiated.
     */
    private ModBlocks() {
    }

    /**
     * Shared by every crop and the graft union. They have no collision and break instantly,
     * pistons destroy them rather than push them, and they hide no neighbouring faces.
     */
    private static BlockBehaviour.Properties cropProps(BlockBehaviour.Properties p) {
        return p.mapColor(MapColor.PLANT)
            .noCollision()
            .instabreak()
            .sound(SoundType.CROP)
            .pushReaction(PushReaction.DESTROY)
            .noOcclusion();
    }

    /**
     * Sets no map color, so each caller must chain one. View-blocking and suffocation are forced
     * true for every state, and randomTicks enables random ticks for every block built from these
     * properties.
     */
    private static BlockBehaviour.Properties soilProps(BlockBehaviour.Properties p) {
        return p.strength(0.6F)
            .sound(SoundType.GRAVEL)
            .randomTicks()
            .isViewBlocking((s, l, pos) -> true)
            .isSuffocating((s, l, pos) -> true);
    }

    /**
     * The one-argument strength sets hardness and blast resistance both to 2.0. No tool
     * requirement is added, so breaking by hand still yields the loot table's drops.
     */
    private static BlockBehaviour.Properties woodMachine(BlockBehaviour.Properties p) {
        return p.mapColor(MapColor.WOOD)
            .strength(2.0F)
            .sound(SoundType.WOOD);
    }

    /**
     * Hardness 3 with blast resistance 6. requiresCorrectToolForDrops means mining without the
     * proper tool yields no drops.
     */
    private static BlockBehaviour.Properties metalMachine(BlockBehaviour.Properties p) {
        return p.mapColor(MapColor.METAL)
            .strength(3.0F, 6.0F)
            .sound(SoundType.METAL)
            .requiresCorrectToolForDrops();
    }

    /**
     * Matches metalMachine's blast resistance but has lower hardness (2.5) and no tool
     * requirement. Callers such as the grow light and gene editor chain a light level onto it.
     */
    private static BlockBehaviour.Properties labMachine(BlockBehaviour.Properties p) {
        return p.mapColor(MapColor.QUARTZ)
            .strength(2.5F, 6.0F)
            .sound(SoundType.METAL);
    }

    /**
     * Resolves the deferred entry for a species. The get() call only works once block registration
     * has run, so calling this earlier fails.
     */
    public static CultivarCropBlock crop(CropSpecies species) {
        return CROPS.get(species).get();
    }
}
