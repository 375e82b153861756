/*
 * Writes the block-state and model files for the mod's blocks, plus item models, all under the
 * "cultivar" namespace. registerModels drives the whole run: it walks the crop species, soils,
 * cubes, machines, hoppers and one-off blocks, and hands most of them to the crop, soil, machine
 * or hopper helper. Each model is written through blocks.modelOutput first, and the returned
 * identifier then feeds the state dispatch sent to blocks.blockStateOutput. The id, blockTex,
 * parent and machineTextures helpers build every texture and template reference the same way, so
 * texture names here must match files under block/ in the mod's assets.
 */
package com.ixnorio.datagen;

import com.ixnorio.block.AmendmentHopperBlock;
import com.ixnorio.block.BurnPanBlock;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.IrrigationLineBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.block.PollinationUnitBlock;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.client.data.models.blockstates.MultiPartGenerator;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.blockstates.PropertyDispatch;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.client.data.models.model.TexturedModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Block and item models for the whole mod. Block models use custom templates and texture
 *  slots where vanilla ones don't fit; most item models use the flat templates. */
public class CultivarModelProvider extends ModelProvider {
    /**
     * Texture keys for the hand-made parent templates: POST and PLATE for the trial marker, PAN
     * for the burn pan, PIPE for the irrigation line and PORTAL for the canopy portal.
     */
    private static final TextureSlot POST = TextureSlot.create("post");
    private static final TextureSlot PLATE = TextureSlot.create("plate");
    private static final TextureSlot PAN = TextureSlot.create("pan");
    private static final TextureSlot PIPE = TextureSlot.create("pipe");
    private static final TextureSlot PORTAL = TextureSlot.create("portal");

    public CultivarModelProvider(PackOutput output) {
        super(output, "cultivar");
    }

    /**
     * Identifiers in the mod namespace, for example id("block/blight_marker_v1") gives
     * cultivar:block/blight_marker_v1.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("cultivar", path);
    }

    /**
     * Texture reference under the block folder, for example blockTex("burn_pan_lit") points at
     * cultivar:block/burn_pan_lit.
     */
    private static Material blockTex(String name) {
        return new Material(id("block/" + name));
    }

    /**
     * Template whose parent is the mod model named here, for example "template_pan"; the slots
     * listed are the texture keys a TextureMapping may fill for it.
     */
    private static ModelTemplate parent(String name, TextureSlot... slots) {
        return ModelTemplates.create("cultivar:" + name, slots);
    }

    @Override
    protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
        // Crops: one model per (stage, vigor, density), plus flat seed packet and produce items.
        for (CropSpecies species : CropSpecies.VALUES) {
            // Each species' crop textures are named from its id, so every species needs one
            // texture per stage.
            crop(blocks, ModBlocks.crop(species), species.id());
            items.generateFlatItem(ModItems.seedPacket(species), ModelTemplates.FLAT_ITEM);
            items.generateFlatItem(ModItems.produce(species), ModelTemplates.FLAT_ITEM);
        }
        // The graft union reuses the crop layout, so its block needs the same crop properties and
        // textures graft_union_stage0 and upward.
        crop(blocks, ModBlocks.GRAFT_UNION.get(), "graft_union");

        // Tilled ground: vanilla farmland shapes, our textures — dry and moist.
        soil(blocks, ModBlocks.MANAGED_SOIL.get());
        // Goes through the same helper, so the breeding plot is also dispatched on
        // ManagedSoilBlock.MOISTURE, with textures named after its own block id.
        soil(blocks, ModBlocks.BREEDING_PLOT.get());

        // Plain 16³ cubes.
        Block[] cubes = {ModBlocks.DEPLETED_SOIL.get(), ModBlocks.ISOLATION_SCREEN.get(),
                ModBlocks.CANOPY_LEAFMASS.get(), ModBlocks.CANOPY_PORTAL_FRAME.get()};
        // createTrivialCube writes one cube model with the texture named after the block, for
        // example depleted_soil.
        for (Block cube : cubes) {
            blocks.createTrivialCube(cube);
        }

        // Machine blocks: one orientable body, a shared top/bottom per art family.
        machine(blocks, ModBlocks.GENOME_LAB.get(), "genome_lab", "genome_lab_side", "genome_lab_top", "lab_bottom");
        machine(blocks, ModBlocks.SEED_BANK.get(), "seed_bank", "seed_bank_side", "seed_bank_top", "lab_bottom");
        // The drawer reuses the seed bank's side and top, so only its front differs from the seed
        // bank.
        machine(blocks, ModBlocks.SEED_VAULT_DRAWER.get(), "seed_vault_drawer", "seed_bank_side", "seed_bank_top", "lab_bottom");
        machine(blocks, ModBlocks.MUTAGEN_CHAMBER.get(), "mutagen_chamber", "mutagen_chamber_side", "mutagen_chamber_top", "lab_bottom");
        machine(blocks, ModBlocks.THERMAL_SHOCK_UNIT.get(), "thermal_shock_unit", "thermal_shock_unit_side", "thermal_shock_unit_top", "metal_bottom");
        machine(blocks, ModBlocks.CLIMATE_CONTROLLER.get(), "climate_controller", "climate_controller_side", "climate_controller_top", "lab_bottom");
        machine(blocks, ModBlocks.COMPOST_BIN.get(), "compost_bin", "compost_bin_side", "compost_bin_top", "wood_bottom");
        machine(blocks, ModBlocks.HARVEST_COLLECTOR.get(), "harvest_collector", "harvest_collector_side", "harvest_collector_top", "wood_bottom");
        machine(blocks, ModBlocks.NUTRIENT_SPREADER.get(), "nutrient_spreader", "nutrient_spreader_side", "nutrient_spreader_top", "metal_bottom");
        machine(blocks, ModBlocks.HUMIDIFIER.get(), "humidifier", "humidifier_side", "humidifier_top", "lab_bottom");
        machine(blocks, ModBlocks.DEHUMIDIFIER.get(), "dehumidifier", "dehumidifier_side", "dehumidifier_top", "lab_bottom");
        machine(blocks, ModBlocks.PRODUCE_EXCHANGE.get(), "produce_exchange", "produce_exchange_side", "produce_exchange_top", "wood_bottom");
        machine(blocks, ModBlocks.CONTRACT_BOARD.get(), "contract_board", "contract_board_side", "contract_board_top", "wood_bottom");
        machine(blocks, ModBlocks.PROCESSING_STATION.get(), "processing_station", "processing_station_side", "processing_station_top", "metal_bottom");
        machine(blocks, ModBlocks.GENE_EDITOR.get(), "gene_editor", "gene_editor_side", "gene_editor_top", "lab_bottom");
        machine(blocks, ModBlocks.SHOW_BENCH.get(), "show_bench", "show_bench_side", "show_bench_top", "wood_bottom");

        // Level-reactive hoppers: one plain model (level 0) plus a front variant per higher level.
        hopper(blocks, ModBlocks.LIME_HOPPER.get(), "lime");
        // The string is the texture family: sulfur_hopper_top and sulfur_hopper_front_<level>.
        hopper(blocks, ModBlocks.SULFUR_HOPPER.get(), "sulfur");

        // Grow light: a cube with its own side, top and bottom textures.
        Block growLight = ModBlocks.GROW_LIGHT.get();
        // A single unrotated model, so the grow light looks the same whatever state it is in.
        blocks.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(growLight,
                BlockModelGenerators.plainVariant(ModelTemplates.CUBE_BOTTOM_TOP.create(growLight, new TextureMapping()
                        .put(TextureSlot.SIDE, blockTex("grow_light_side"))
                        .put(TextureSlot.TOP, blockTex("grow_light_top"))
                        .put(TextureSlot.BOTTOM, blockTex("grow_light_bottom")), blocks.modelOutput))));
        // Greenhouse pane: a full cube with forced-translucent textures.
        blocks.createTrivialBlock(ModBlocks.GREENHOUSE_PANE.get(),
                TexturedModel.CUBE.updateTexture(TextureMapping::forceAllTranslucent));
        // Bark: an axis-aligned column. Vine: an untinted cross with a flat item model.
        blocks.createAxisAlignedPillarBlock(ModBlocks.CANOPY_BARK.get(), TexturedModel.COLUMN);
        // Cross model with no tint, so the vine texture is drawn in its own colours.
        blocks.createCrossBlock(ModBlocks.WILD_VINE_BLOCK.get(), BlockModelGenerators.PlantType.NOT_TINTED);
        // Without this line the vine item would have no flat model of its own.
        blocks.registerSimpleFlatItemModel(ModBlocks.WILD_VINE_BLOCK.get());

        // Pollination unit: orientable, with an active variant swapped by state.
        Block unit = ModBlocks.POLLINATION_UNIT.get();
        // Idle model under the block's plain name; it differs from the active model only in its
        // front texture.
        MultiVariant unitOff = BlockModelGenerators.plainVariant(ModelTemplates.CUBE_ORIENTABLE_TOP_BOTTOM.create(unit,
                machineTextures("pollination_unit_front", "pollination_unit_side", "pollination_unit_top", "metal_bottom"),
                blocks.modelOutput));
        // The "_active" suffix gives the second model its own file; without it, it would take the
        // idle model's location.
        MultiVariant unitOn = BlockModelGenerators.plainVariant(ModelTemplates.CUBE_ORIENTABLE_TOP_BOTTOM.createWithSuffix(unit, "_active",
                machineTextures("pollination_unit_front_active", "pollination_unit_side", "pollination_unit_top", "metal_bottom"),
                blocks.modelOutput));
        // ACTIVE selects on or off first, and horizontal facing is then applied on top, so both
        // models turn with the block.
        blocks.blockStateOutput.accept(MultiVariantGenerator.dispatch(unit)
                .with(BlockModelGenerators.createBooleanModelDispatch(PollinationUnitBlock.ACTIVE, unitOn, unitOff))
                .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));

        // Burn pan: unlit model with a lit twin.
        Block pan = ModBlocks.BURN_PAN.get();
        // One template serves both pan models, which differ only in the texture given to PAN.
        ModelTemplate panTemplate = parent("template_pan", PAN);
        MultiVariant panOff = BlockModelGenerators.plainVariant(
                panTemplate.create(pan, new TextureMapping().put(PAN, blockTex("burn_pan")), blocks.modelOutput));
        MultiVariant panOn = BlockModelGenerators.plainVariant(
                panTemplate.createWithSuffix(pan, "_lit", new TextureMapping().put(PAN, blockTex("burn_pan_lit")),
                        blocks.modelOutput));
        // The dispatch has no rotation, so the pan looks the same from every side.
        blocks.blockStateOutput.accept(MultiVariantGenerator.dispatch(pan)
                .with(BlockModelGenerators.createBooleanModelDispatch(BurnPanBlock.LIT, panOn, panOff)));

        // Irrigation line: a pipe that switches texture while fed.
        Block line = ModBlocks.IRRIGATION_LINE.get();
        // Same pattern as the pan: one pipe template, with a "_fed" copy that differs only in
        // texture.
        ModelTemplate pipeTemplate = parent("template_pipe", PIPE);
        MultiVariant lineDry = BlockModelGenerators.plainVariant(
                pipeTemplate.create(line, new TextureMapping().put(PIPE, blockTex("irrigation_line")), blocks.modelOutput));
        MultiVariant lineFed = BlockModelGenerators.plainVariant(pipeTemplate.createWithSuffix(line, "_fed",
                new TextureMapping().put(PIPE, blockTex("irrigation_line_fed")), blocks.modelOutput));
        // FED true selects the fed model; all other states show the dry pipe.
        blocks.blockStateOutput.accept(MultiVariantGenerator.dispatch(line)
                .with(BlockModelGenerators.createBooleanModelDispatch(IrrigationLineBlock.FED, lineFed, lineDry)));

        // Sprinkler: custom template with its own top.
        Block sprinkler = ModBlocks.SPRINKLER.get();
        // Built inline because the sprinkler template takes only a side and a top.
        blocks.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(sprinkler,
                BlockModelGenerators.plainVariant(parent("template_sprinkler", TextureSlot.SIDE, TextureSlot.TOP)
                        .create(sprinkler, new TextureMapping()
                                .put(TextureSlot.SIDE, blockTex("sprinkler"))
                                .put(TextureSlot.TOP, blockTex("sprinkler_top")), blocks.modelOutput))));

        // Trial marker: a post with a plate.
        Block marker = ModBlocks.TRIAL_MARKER.get();
        // The post and plate textures go to separate slots, so each part of the marker can change
        // its art on its own.
        blocks.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(marker,
                BlockModelGenerators.plainVariant(parent("template_post", POST, PLATE)
                        .create(marker, new TextureMapping()
                                .put(POST, blockTex("trial_marker"))
                                .put(PLATE, blockTex("trial_marker_plate")), blocks.modelOutput))));
        // Canopy portal: a forced-translucent texture.
        Block portal = ModBlocks.CANOPY_PORTAL.get();
        // Translucency is forced on the texture itself, so the portal renders as see-through.
        blocks.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(portal,
                BlockModelGenerators.plainVariant(parent("template_portal", PORTAL)
                        .create(portal, new TextureMapping().put(PORTAL,
                                blockTex("canopy_portal").withForceTranslucent(true)), blocks.modelOutput))));

        // Flat inventory items.
        Item[] flat = {ModItems.GENOME_CARD.get(), ModItems.ISOLATION_BAG.get(), ModItems.COMPOST.get(),
                ModItems.LIME_POWDER.get(), ModItems.SULFUR_POWDER.get(),
                ModItems.NUTRIENT_BLEND_N.get(), ModItems.NUTRIENT_BLEND_P.get(), ModItems.NUTRIENT_BLEND_K.get(),
                ModItems.MUTAGEN_VIAL.get(),
                ModItems.FIELD_MANUAL.get(), ModItems.FIELD_NOTEBOOK.get(), ModItems.PEDIGREE_SHEET.get(),
                ModItems.TRIAL_TAG.get(), ModItems.WILD_SEED.get(), ModItems.CANOPY_RESIN.get(),
                ModItems.CANOPY_KEY.get(), ModItems.BLIGHT_SAMPLE.get(), ModItems.GREEN_MANURE.get(),
                ModItems.FIELD_MEAL.get(), ModItems.SOY_OIL.get(), ModItems.LINEN_CANVAS.get(),
                ModItems.STARCH.get(), ModItems.BIOPLASTIC.get(), ModItems.PICKLED_BRASSICA.get(),
                ModItems.GOURD_PUREE.get(), ModItems.BIOFUEL_CAKE.get(), ModItems.RATION_PACK.get(),
                ModItems.EDIT_REAGENT.get(), ModItems.GENE_EDITOR_BLUEPRINT.get(), ModItems.RIBBON_BRONZE.get(),
                ModItems.RIBBON_SILVER.get(), ModItems.RIBBON_GOLD.get()};
        // Each flat item uses the item texture named after its id.
        for (Item item : flat) {
            items.generateFlatItem(item, ModelTemplates.FLAT_ITEM);
        }
        // Tools are rendered as handheld items.
        Item[] handheld = {ModItems.SOIL_PROBE.get(), ModItems.HAND_LENS.get(), ModItems.POLLINATION_BRUSH.get(),
                ModItems.GRAFTING_KNIFE.get()};
        // The handheld template changes only how the item is held, not its texture.
        for (Item item : handheld) {
            items.generateFlatItem(item, ModelTemplates.FLAT_HANDHELD_ITEM);
        }
    }

    /**
     * Builds a multipart state so that overlays stack on the base plant. Each stage, vigor and
     * density combination gets its own model; for example MAX_STAGE 3 gives 4 × 3 × 3 = 36 models.
     * The blight and bag parts are then added on top of whichever base part matches.
     */
    private static void crop(BlockModelGenerators blocks, Block block, String texturePrefix) {
        MultiPartGenerator generator = MultiPartGenerator.multiPart(block);
        for (int stage = 0; stage <= CultivarCropBlock.MAX_STAGE; stage++) {
            // Vigor and density are fixed at 0 to 2 here, so they must match the ranges of the
            // block's properties, or some states will have no base model.
            for (int vigor = 0; vigor <= 2; vigor++) {
                for (int density = 0; density <= 2; density++) {
                    // Vigor and density pick the shape template, while the stage only picks the
                    // texture.
                    ModelTemplate template = parent("crop_v" + vigor + "_d" + density, TextureSlot.CROP);
                    // For example stage 2, vigor 1, density 0 gives the suffix "_s2_v1_d0" and the
                    // texture <prefix>_stage2.
                    Identifier model = template.createWithSuffix(block, "_s" + stage + "_v" + vigor + "_d" + density,
                            TextureMapping.crop(blockTex(texturePrefix + "_stage" + stage)), blocks.modelOutput);
                    // All three terms are set, so exactly one base part matches any state.
                    generator.with(BlockModelGenerators.condition()
                            .term(CultivarCropBlock.STAGE, stage)
                            .term(CultivarCropBlock.VIGOR, vigor)
                            .term(CultivarCropBlock.DENSITY, density),
                            BlockModelGenerators.plainVariant(model));
                }
            }
        }
        // Blight overlay: one marker model per vigor.
        for (int vigor = 0; vigor <= 2; vigor++) {
            // Only referenced by id; this method writes no blight marker model, so the file for
            // each vigor must already exist.
            generator.with(BlockModelGenerators.condition()
                    .term(CultivarCropBlock.BLIGHTED, true)
                    .term(CultivarCropBlock.VIGOR, vigor),
                    BlockModelGenerators.plainVariant(id("block/blight_marker_v" + vigor)));
        }
        // Isolation bag overlay on bagged crops.
        generator.with(BlockModelGenerators.condition().term(CultivarCropBlock.BAGGED, true),
                BlockModelGenerators.plainVariant(id("block/isolation_bag_overlay")));
        // Sent once, after every part has been added, so the state file holds all of them.
        blocks.blockStateOutput.accept(generator);
    }

    /**
     * The particle texture reuses the side texture, so breaking particles match the block's walls.
     */
    private static TextureMapping machineTextures(String front, String side, String top, String bottom) {
        return new TextureMapping().put(TextureSlot.FRONT, blockTex(front))
                .put(TextureSlot.SIDE, blockTex(side))
                .put(TextureSlot.TOP, blockTex(top))
                .put(TextureSlot.BOTTOM, blockTex(bottom))
                .put(TextureSlot.PARTICLE, blockTex(side));
    }

    /**
     * One orientable model per machine, turned by the block's horizontal facing; the block must
     * have that property.
     */
    private static void machine(BlockModelGenerators blocks, Block block, String name, String side, String top, String bottom) {
        MultiVariant model = BlockModelGenerators.plainVariant(ModelTemplates.CUBE_ORIENTABLE_TOP_BOTTOM.create(
                block, machineTextures(name + "_front", side, top, bottom), blocks.modelOutput));
        blocks.blockStateOutput.accept(MultiVariantGenerator.dispatch(block, model)
                .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));
    }

    /**
     * generate runs once per LEVEL value. Level 0 takes the plain model name, and each higher
     * level gets a suffixed model; for example lime at level 2 writes "_level_2" with front
     * lime_hopper_front_2. Facing is then applied to every level.
     */
    private static void hopper(BlockModelGenerators blocks, Block block, String kind) {
        blocks.blockStateOutput.accept(MultiVariantGenerator.dispatch(block)
                .with(PropertyDispatch.initial(AmendmentHopperBlock.LEVEL).generate(level -> {
                    if (level == 0) {
                        return BlockModelGenerators.plainVariant(ModelTemplates.CUBE_ORIENTABLE_TOP_BOTTOM.create(
                                block, machineTextures(kind + "_hopper_front_0", "hopper_side",
                                        kind + "_hopper_top", "metal_bottom"), blocks.modelOutput));
                    }
                    return BlockModelGenerators.plainVariant(
                            ModelTemplates.CUBE_ORIENTABLE_TOP_BOTTOM.createWithSuffix(block, "_level_" + level,
                                    machineTextures(kind + "_hopper_front_" + level, "hopper_side",
                                            kind + "_hopper_top", "metal_bottom"), blocks.modelOutput));
                }))
                .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));
    }

    private static void soil(BlockModelGenerators blocks, Block block) {
        // Textures come from the block's own id, for example <block>_side and <block>_top_moist.
        Material side = TextureMapping.getBlockTexture(block, "_side");
        MultiVariant dry = BlockModelGenerators.plainVariant(ModelTemplates.FARMLAND.create(block,
                new TextureMapping()
                        .put(TextureSlot.DIRT, side)
                        .put(TextureSlot.TOP, TextureMapping.getBlockTexture(block, "_top")), blocks.modelOutput));
        // Same farmland shape, but with the moist top texture under the "_moist" suffix.
        MultiVariant moist = BlockModelGenerators.plainVariant(ModelTemplates.FARMLAND.createWithSuffix(block, "_moist",
                new TextureMapping()
                        .put(TextureSlot.DIRT, side)
                        .put(TextureSlot.TOP, TextureMapping.getBlockTexture(block, "_top_moist")), blocks.modelOutput));
        // Only moisture at or above MAX_MOISTURE shows the moist model; every lower value,
        // including 0, shows dry.
        blocks.blockStateOutput.accept(MultiVariantGenerator.dispatch(block)
                .with(PropertyDispatch.initial(ManagedSoilBlock.MOISTURE)
                        .generate(m -> m >= ManagedSoilBlock.MAX_MOISTURE ? moist : dry)));
    }
}
