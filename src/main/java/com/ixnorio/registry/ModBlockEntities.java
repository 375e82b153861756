/*
 * Registers one block entity type for each machine or plot block, plus a single crop type shared
 * by all crop blocks and the graft union, through a deferred register under the cultivar
 * namespace. Each type is built lazily inside its registration supplier, so the block suppliers
 * from ModBlocks are read only when the block entity registry is populated, after blocks exist.
 * Each constructor reference is the factory that creates the block entity, and the blocks passed
 * alongside it are the ones that type is valid for.
 */
package com.ixnorio.registry;

import com.ixnorio.blockentity.BreedingPlotBlockEntity;
import com.ixnorio.blockentity.BurnPanBlockEntity;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.GeneEditorBlockEntity;
import com.ixnorio.blockentity.GenomeLabBlockEntity;
import com.ixnorio.blockentity.HarvestCollectorBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.blockentity.MutagenChamberBlockEntity;
import com.ixnorio.blockentity.NutrientSpreaderBlockEntity;
import com.ixnorio.blockentity.PollinationUnitBlockEntity;
import com.ixnorio.blockentity.ProcessingStationBlockEntity;
import com.ixnorio.blockentity.ProduceExchangeBlockEntity;
import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.blockentity.SprinklerBlockEntity;
import com.ixnorio.blockentity.ThermalShockUnitBlockEntity;
import com.ixnorio.blockentity.TrialMarkerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    /**
     * Entries are added to this register when the class initialises, so the class must load before
     * the register is attached to the event bus. Ids come from the string names, for example
     * cultivar:crop.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "cultivar");

    /** Shared by every crop block and the graft union. */
    public static final Supplier<BlockEntityType<CropBlockEntity>> CROP = BLOCK_ENTITIES.register("crop",
            () -> {
                // The crop blocks are collected here, inside the supplier, because the block
                // suppliers cannot be resolved at class load, before the block registry has been
                // filled.
                var blocks = new java.util.ArrayList<net.minecraft.world.level.block.Block>();
                // Every block in the CROPS map is added, so a crop block registered there needs no
                // change in this class to get a crop block entity.
                ModBlocks.CROPS.values().forEach(b -> blocks.add(b.get()));
                // Adding the graft union makes a CropBlockEntity valid in it as well as in every
                // crop block.
                blocks.add(ModBlocks.GRAFT_UNION.get());
                // Turns the list into the varargs array the constructor takes. With an empty CROPS
                // map, the type would still be valid for the graft union alone.
                return new BlockEntityType<>(CropBlockEntity::new, blocks.toArray(net.minecraft.world.level.block.Block[]::new));
            });

    /**
     * From here on, each type is bound to exactly one block, so its block entity is valid only
     * inside that block.
     */
    public static final Supplier<BlockEntityType<BreedingPlotBlockEntity>> BREEDING_PLOT = BLOCK_ENTITIES.register("breeding_plot",
            () -> new BlockEntityType<>(BreedingPlotBlockEntity::new, ModBlocks.BREEDING_PLOT.get()));

    public static final Supplier<BlockEntityType<ManagedSoilBlockEntity>> MANAGED_SOIL = BLOCK_ENTITIES.register("managed_soil",
            () -> new BlockEntityType<>(ManagedSoilBlockEntity::new, ModBlocks.MANAGED_SOIL.get()));

    public static final Supplier<BlockEntityType<CompostBinBlockEntity>> COMPOST_BIN = BLOCK_ENTITIES.register("compost_bin",
            () -> new BlockEntityType<>(CompostBinBlockEntity::new, ModBlocks.COMPOST_BIN.get()));

    public static final Supplier<BlockEntityType<NutrientSpreaderBlockEntity>> NUTRIENT_SPREADER = BLOCK_ENTITIES.register("nutrient_spreader",
            () -> new BlockEntityType<>(NutrientSpreaderBlockEntity::new, ModBlocks.NUTRIENT_SPREADER.get()));

    public static final Supplier<BlockEntityType<PollinationUnitBlockEntity>> POLLINATION_UNIT = BLOCK_ENTITIES.register("pollination_unit",
            () -> new BlockEntityType<>(PollinationUnitBlockEntity::new, ModBlocks.POLLINATION_UNIT.get()));

    /**
     * The line layout differs from the entries above, but the pattern is the same: one factory and
     * one block for each type.
     */
    public static final Supplier<BlockEntityType<ProduceExchangeBlockEntity>> PRODUCE_EXCHANGE =
            BLOCK_ENTITIES.register("produce_exchange", () -> new BlockEntityType<>(ProduceExchangeBlockEntity::new, ModBlocks.PRODUCE_EXCHANGE.get()));

    public static final Supplier<BlockEntityType<ContractBoardBlockEntity>> CONTRACT_BOARD =
            BLOCK_ENTITIES.register("contract_board", () -> new BlockEntityType<>(ContractBoardBlockEntity::new, ModBlocks.CONTRACT_BOARD.get()));

    public static final Supplier<BlockEntityType<ProcessingStationBlockEntity>> PROCESSING_STATION =
            BLOCK_ENTITIES.register("processing_station", () -> new BlockEntityType<>(ProcessingStationBlockEntity::new, ModBlocks.PROCESSING_STATION.get()));

    public static final Supplier<BlockEntityType<GeneEditorBlockEntity>> GENE_EDITOR =
            BLOCK_ENTITIES.register("gene_editor", () -> new BlockEntityType<>(GeneEditorBlockEntity::new, ModBlocks.GENE_EDITOR.get()));

    public static final Supplier<BlockEntityType<ShowBenchBlockEntity>> SHOW_BENCH =
            BLOCK_ENTITIES.register("show_bench", () -> new BlockEntityType<>(ShowBenchBlockEntity::new, ModBlocks.SHOW_BENCH.get()));

    public static final Supplier<BlockEntityType<GenomeLabBlockEntity>> GENOME_LAB =
            BLOCK_ENTITIES.register("genome_lab", () -> new BlockEntityType<>(GenomeLabBlockEntity::new, ModBlocks.GENOME_LAB.get()));

    public static final Supplier<BlockEntityType<SeedBankBlockEntity>> SEED_BANK =
            BLOCK_ENTITIES.register("seed_bank", () -> new BlockEntityType<>(SeedBankBlockEntity::new, ModBlocks.SEED_BANK.get()));

    /**
     * Each name string must be unique within this register, because it becomes the registry id
     * under the cultivar namespace.
     */
    public static final Supplier<BlockEntityType<MutagenChamberBlockEntity>> MUTAGEN_CHAMBER =
            BLOCK_ENTITIES.register("mutagen_chamber", () -> new BlockEntityType<>(MutagenChamberBlockEntity::new, ModBlocks.MUTAGEN_CHAMBER.get()));

    public static final Supplier<BlockEntityType<ThermalShockUnitBlockEntity>> THERMAL_SHOCK_UNIT =
            BLOCK_ENTITIES.register("thermal_shock_unit", () -> new BlockEntityType<>(ThermalShockUnitBlockEntity::new, ModBlocks.THERMAL_SHOCK_UNIT.get()));

    public static final Supplier<BlockEntityType<ClimateControllerBlockEntity>> CLIMATE_CONTROLLER =
            BLOCK_ENTITIES.register("climate_controller", () -> new BlockEntityType<>(ClimateControllerBlockEntity::new, ModBlocks.CLIMATE_CONTROLLER.get()));

    public static final Supplier<BlockEntityType<SprinklerBlockEntity>> SPRINKLER =
            BLOCK_ENTITIES.register("sprinkler", () -> new BlockEntityType<>(SprinklerBlockEntity::new, ModBlocks.SPRINKLER.get()));

    public static final Supplier<BlockEntityType<HarvestCollectorBlockEntity>> HARVEST_COLLECTOR =
            BLOCK_ENTITIES.register("harvest_collector", () -> new BlockEntityType<>(HarvestCollectorBlockEntity::new, ModBlocks.HARVEST_COLLECTOR.get()));

    public static final Supplier<BlockEntityType<TrialMarkerBlockEntity>> TRIAL_MARKER =
            BLOCK_ENTITIES.register("trial_marker", () -> new BlockEntityType<>(TrialMarkerBlockEntity::new, ModBlocks.TRIAL_MARKER.get()));

    /**
     * The order of registration here does not affect the ids, which depend only on the string
     * names.
     */
    public static final Supplier<BlockEntityType<BurnPanBlockEntity>> BURN_PAN =
            BLOCK_ENTITIES.register("burn_pan", () -> new BlockEntityType<>(BurnPanBlockEntity::new, ModBlocks.BURN_PAN.get()));

    /**
     * The class has no instances and holds only these static registrations.
     */
    private ModBlockEntities() {}
}
