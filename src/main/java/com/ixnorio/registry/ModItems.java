/*
 * Registers the mod's items on one deferred item register in the cultivar namespace. For each crop
 * species it makes a seed packet and a produce item, kept in enum-keyed maps. After those come
 * tools, paperwork, amendments, processed goods and block items for the mod's blocks. Field
 * initializers and the static block run in textual order when the class loads, so the register and
 * each collection must come before the code that fills it. Items exist only after the register's
 * registration has run, and the holders and the lookup helpers at the end must not be resolved
 * before then.
 */
package com.ixnorio.registry;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.item.AmendmentItem;
import com.ixnorio.item.BlightSampleItem;
import com.ixnorio.item.CanopyKeyItem;
import com.ixnorio.item.DescribedItem;
import com.ixnorio.item.FieldManualItem;
import com.ixnorio.item.FieldNotebookItem;
import com.ixnorio.item.GenomeCardItem;
import com.ixnorio.item.GraftingKnifeItem;
import com.ixnorio.item.HandLensItem;
import com.ixnorio.item.IsolationBagItem;
import com.ixnorio.item.PedigreeSheetItem;
import com.ixnorio.item.PollinationBrushItem;
import com.ixnorio.item.ProduceItem;
import com.ixnorio.item.RationPackItem;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.item.SoilProbeItem;
import com.ixnorio.item.SoyOilItem;
import com.ixnorio.item.TrialTagItem;
import com.ixnorio.item.WildSeedItem;
import com.ixnorio.util.Texts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item registry: deferred item registration for crop items, tools, materials
 * and block items.
 */
public final class ModItems {
    /**
     * Every registration below goes through this register, so it must be initialized first.
     * Declared any lower, it would still be null when those initializers run, and class loading
     * would fail.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("cultivar");

    // ---- Crops: seed packet + harvested produce ----
    public static final Map<CropSpecies, DeferredItem<SeedPacketItem>> SEED_PACKETS = new EnumMap<>(CropSpecies.class);
    /**
     * Both maps must exist before the static block fills them. EnumMap iterates in CropSpecies
     * declaration order.
     */
    public static final Map<CropSpecies, DeferredItem<ProduceItem>> PRODUCE = new EnumMap<>(CropSpecies.class);
    static {
        // One packet and one produce item for each entry of CropSpecies.VALUES, named by the
        // species' own name methods. If two species returned the same name, the register would
        // reject the duplicate and throw.
        for (CropSpecies sp : CropSpecies.VALUES) {
            // The factory lambda runs when the item is registered, not here, so ModBlocks.crop(sp)
            // is looked up only then. useItemDescriptionPrefix takes the translation key from the
            // item's own id rather than from a block.
            SEED_PACKETS.put(sp, ITEMS.registerItem(sp.seedPacketName(),
                    p -> new SeedPacketItem(sp, ModBlocks.crop(sp),
                            p.useItemDescriptionPrefix())));
            PRODUCE.put(sp, ITEMS.registerItem(sp.produceName(), p -> {
                // A species with nutrition of zero or less gets no food component and can't be
                // eaten. The rest share a fixed 0.6 saturation modifier; for example, nutrition 4
                // restores 4 hunger and 4 × 0.6 × 2 = 4.8 saturation.
                if (sp.foodNutrition() > 0) {
                    p.food(new FoodProperties.Builder()
                            .nutrition(sp.foodNutrition())
                            .saturationModifier(0.6f)
                            .build());
                }
                return new ProduceItem(sp, p);
            }));
        }
    }

    // ---- Survey & paperwork ----
    public static final DeferredItem<GenomeCardItem> GENOME_CARD =
            ITEMS.registerItem("genome_card", GenomeCardItem::new, p -> p.stacksTo(1));
    public static final DeferredItem<SoilProbeItem> SOIL_PROBE =
            ITEMS.registerItem("soil_probe", SoilProbeItem::new, p -> p.stacksTo(1));
    public static final DeferredItem<HandLensItem> HAND_LENS =
            ITEMS.registerItem("hand_lens", HandLensItem::new, p -> p.stacksTo(1));
    public static final DeferredItem<PollinationBrushItem> POLLINATION_BRUSH =
            ITEMS.registerItem("pollination_brush", PollinationBrushItem::new, p -> p.stacksTo(1));
    /**
     * No properties lambda, so the bag keeps default properties and stacks to 64. It is the only
     * item in this section besides the pedigree sheet that stacks at all.
     */
    public static final DeferredItem<IsolationBagItem> ISOLATION_BAG =
            ITEMS.registerItem("isolation_bag", IsolationBagItem::new);
    /**
     * durability(128) gives the knife 128 uses of damage before it breaks, and stacksTo(1) keeps
     * it from stacking.
     */
    public static final DeferredItem<GraftingKnifeItem> GRAFTING_KNIFE =
            ITEMS.registerItem("grafting_knife", GraftingKnifeItem::new,
                    p -> p.stacksTo(1).durability(128));
    public static final DeferredItem<FieldManualItem> FIELD_MANUAL =
            ITEMS.registerItem("field_manual", FieldManualItem::new, p -> p.stacksTo(1));
    public static final DeferredItem<FieldNotebookItem> FIELD_NOTEBOOK =
            ITEMS.registerItem("field_notebook", FieldNotebookItem::new, p -> p.stacksTo(1));
    /**
     * Caps at 16, unlike the single-stack instruments around it.
     */
    public static final DeferredItem<PedigreeSheetItem> PEDIGREE_SHEET =
            ITEMS.registerItem("pedigree_sheet", PedigreeSheetItem::new, p -> p.stacksTo(16));
    public static final DeferredItem<TrialTagItem> TRIAL_TAG =
            ITEMS.registerItem("trial_tag", TrialTagItem::new, p -> p.stacksTo(1));

    // ---- Materials: amendments ----
    public static final DeferredItem<AmendmentItem> COMPOST =
            ITEMS.registerItem("compost", AmendmentItem::new);
    /**
     * The amendments share one class and identical default properties, green manure included; only
     * the registry name tells them apart here.
     */
    public static final DeferredItem<AmendmentItem> LIME_POWDER =
            ITEMS.registerItem("lime_powder", AmendmentItem::new);
    public static final DeferredItem<AmendmentItem> SULFUR_POWDER =
            ITEMS.registerItem("sulfur_powder", AmendmentItem::new);
    public static final DeferredItem<AmendmentItem> NUTRIENT_BLEND_N =
            ITEMS.registerItem("nutrient_blend_n", AmendmentItem::new);
    public static final DeferredItem<AmendmentItem> NUTRIENT_BLEND_P =
            ITEMS.registerItem("nutrient_blend_p", AmendmentItem::new);
    public static final DeferredItem<AmendmentItem> NUTRIENT_BLEND_K =
            ITEMS.registerItem("nutrient_blend_k", AmendmentItem::new);

    // ---- Materials: science items ----
    public static final DeferredItem<DescribedItem> MUTAGEN_VIAL =
            ITEMS.registerItem("mutagen_vial",
                    p -> new DescribedItem(Texts.TIP_MUTAGEN, p),
                    p -> p.stacksTo(16));
    public static final DeferredItem<WildSeedItem> WILD_SEED =
            ITEMS.registerItem("wild_seed", WildSeedItem::new);
    /**
     * registerSimpleItem builds a plain Item, and the rarity only changes the colour of its name.
     */
    public static final DeferredItem<Item> CANOPY_RESIN =
            ITEMS.registerSimpleItem("canopy_resin", p -> p.rarity(Rarity.UNCOMMON));

    // ---- Canopy Garden items ----
    public static final DeferredItem<CanopyKeyItem> CANOPY_KEY =
            ITEMS.registerItem("canopy_key", CanopyKeyItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.RARE));
    public static final DeferredItem<BlightSampleItem> BLIGHT_SAMPLE =
            ITEMS.registerItem("blight_sample", BlightSampleItem::new,
                    p -> p.stacksTo(16));

    // Crop-chain intermediates
    public static final DeferredItem<AmendmentItem> GREEN_MANURE =
            ITEMS.registerItem("green_manure", AmendmentItem::new);
    /**
     * With no properties lambda, this is a plain Item at the default stack size of 64, like
     * starch, bioplastic and the biofuel cake.
     */
    public static final DeferredItem<Item> FIELD_MEAL =
            ITEMS.registerSimpleItem("field_meal");
    public static final DeferredItem<SoyOilItem> SOY_OIL =
            ITEMS.registerItem("soy_oil", SoyOilItem::new, p -> p.stacksTo(16));
    public static final DeferredItem<Item> LINEN_CANVAS =
            ITEMS.registerSimpleItem("linen_canvas");
    public static final DeferredItem<Item> STARCH =
            ITEMS.registerSimpleItem("starch");
    public static final DeferredItem<Item> BIOPLASTIC =
            ITEMS.registerSimpleItem("bioplastic");
    /**
     * 6 nutrition and 6 × 0.9 × 2 = 10.8 saturation. A produce item with the same nutrition but
     * its fixed 0.6 modifier would give 7.2.
     */
    public static final DeferredItem<Item> PICKLED_BRASSICA =
            ITEMS.registerSimpleItem("pickled_brassica",
                    p -> p.food(new FoodProperties.Builder().nutrition(6).saturationModifier(0.9f).build()));
    /**
     * 5 nutrition and 5 × 0.7 × 2 = 7.0 saturation.
     */
    public static final DeferredItem<Item> GOURD_PUREE =
            ITEMS.registerSimpleItem("gourd_puree",
                    p -> p.food(new FoodProperties.Builder().nutrition(5).saturationModifier(0.7f).build()));
    public static final DeferredItem<Item> BIOFUEL_CAKE =
            ITEMS.registerSimpleItem("biofuel_cake");
    /**
     * The largest of the fixed food values in this file: 8 nutrition and 8 × 0.8 × 2 = 12.8
     * saturation, stacking to 16 instead of 64.
     */
    public static final DeferredItem<RationPackItem> RATION_PACK =
            ITEMS.registerItem("ration_pack", RationPackItem::new,
                    p -> p.stacksTo(16)
                            .food(new FoodProperties.Builder().nutrition(8).saturationModifier(0.8f)
                                    .build()));
    /**
     * Rare and capped at 16, while the blueprint below is epic and single-stack.
     */
    public static final DeferredItem<Item> EDIT_REAGENT =
            ITEMS.registerSimpleItem("edit_reagent", p -> p.rarity(Rarity.RARE).stacksTo(16));
    public static final DeferredItem<Item> GENE_EDITOR_BLUEPRINT =
            ITEMS.registerSimpleItem("gene_editor_blueprint", p -> p.rarity(Rarity.EPIC).stacksTo(1));
    /**
     * The three ribbons differ only in rarity, rising from uncommon to rare to epic, so their
     * names are coloured by tier.
     */
    public static final DeferredItem<Item> RIBBON_BRONZE =
            ITEMS.registerSimpleItem("ribbon_bronze", p -> p.rarity(Rarity.UNCOMMON));
    public static final DeferredItem<Item> RIBBON_SILVER =
            ITEMS.registerSimpleItem("ribbon_silver", p -> p.rarity(Rarity.RARE));
    public static final DeferredItem<Item> RIBBON_GOLD =
            ITEMS.registerSimpleItem("ribbon_gold", p -> p.rarity(Rarity.EPIC));

    // ---- Block items ----
    public static final List<DeferredItem<BlockItem>> BLOCK_ITEMS = new ArrayList<>();

    /**
     * Registers a BlockItem under the block's own id with default properties and appends it to
     * BLOCK_ITEMS. This lets callers walk all the block items in declaration order without naming
     * each field.
     */
    private static DeferredItem<BlockItem> block(DeferredBlock<? extends Block> b) {
        // Passing the block holder instead of the block keeps the lookup deferred, so the blocks
        // need not be registered yet when this class loads.
        DeferredItem<BlockItem> item = ITEMS.registerSimpleBlockItem(b);
        BLOCK_ITEMS.add(item);
        return item;
    }

    /**
     * BLOCK_ITEMS is declared above this first call on purpose: if it were declared lower, block()
     * would add to a null list during class initialization.
     */
    public static final DeferredItem<BlockItem> BREEDING_PLOT = block(ModBlocks.BREEDING_PLOT);
    public static final DeferredItem<BlockItem> MANAGED_SOIL = block(ModBlocks.MANAGED_SOIL);
    public static final DeferredItem<BlockItem> DEPLETED_SOIL = block(ModBlocks.DEPLETED_SOIL);
    public static final DeferredItem<BlockItem> COMPOST_BIN = block(ModBlocks.COMPOST_BIN);
    public static final DeferredItem<BlockItem> LIME_HOPPER = block(ModBlocks.LIME_HOPPER);
    public static final DeferredItem<BlockItem> SULFUR_HOPPER = block(ModBlocks.SULFUR_HOPPER);
    public static final DeferredItem<BlockItem> NUTRIENT_SPREADER = block(ModBlocks.NUTRIENT_SPREADER);
    public static final DeferredItem<BlockItem> ISOLATION_SCREEN = block(ModBlocks.ISOLATION_SCREEN);
    public static final DeferredItem<BlockItem> POLLINATION_UNIT = block(ModBlocks.POLLINATION_UNIT);
    public static final DeferredItem<BlockItem> BURN_PAN = block(ModBlocks.BURN_PAN);
    public static final DeferredItem<BlockItem> HARVEST_COLLECTOR = block(ModBlocks.HARVEST_COLLECTOR);
    public static final DeferredItem<BlockItem> TRIAL_MARKER = block(ModBlocks.TRIAL_MARKER);
    public static final DeferredItem<BlockItem> GENOME_LAB = block(ModBlocks.GENOME_LAB);
    public static final DeferredItem<BlockItem> SEED_BANK = block(ModBlocks.SEED_BANK);
    public static final DeferredItem<BlockItem> SEED_VAULT_DRAWER = block(ModBlocks.SEED_VAULT_DRAWER);
    public static final DeferredItem<BlockItem> MUTAGEN_CHAMBER = block(ModBlocks.MUTAGEN_CHAMBER);
    public static final DeferredItem<BlockItem> THERMAL_SHOCK_UNIT = block(ModBlocks.THERMAL_SHOCK_UNIT);
    public static final DeferredItem<BlockItem> GREENHOUSE_PANE = block(ModBlocks.GREENHOUSE_PANE);
    public static final DeferredItem<BlockItem> GROW_LIGHT = block(ModBlocks.GROW_LIGHT);
    public static final DeferredItem<BlockItem> HUMIDIFIER = block(ModBlocks.HUMIDIFIER);
    public static final DeferredItem<BlockItem> DEHUMIDIFIER = block(ModBlocks.DEHUMIDIFIER);
    public static final DeferredItem<BlockItem> CLIMATE_CONTROLLER = block(ModBlocks.CLIMATE_CONTROLLER);
    public static final DeferredItem<BlockItem> IRRIGATION_LINE = block(ModBlocks.IRRIGATION_LINE);
    public static final DeferredItem<BlockItem> SPRINKLER = block(ModBlocks.SPRINKLER);
    // Canopy Garden blocks
    public static final DeferredItem<BlockItem> CANOPY_BARK =
            block(ModBlocks.CANOPY_BARK);
    /**
     * The canopy blocks go through the same helper; their order here fixes their position in
     * BLOCK_ITEMS.
     */
    public static final DeferredItem<BlockItem> CANOPY_LEAFMASS =
            block(ModBlocks.CANOPY_LEAFMASS);
    public static final DeferredItem<BlockItem> WILD_VINE_BLOCK =
            block(ModBlocks.WILD_VINE_BLOCK);
    public static final DeferredItem<BlockItem> CANOPY_PORTAL_FRAME =
            block(ModBlocks.CANOPY_PORTAL_FRAME);
    public static final DeferredItem<BlockItem> PRODUCE_EXCHANGE = block(ModBlocks.PRODUCE_EXCHANGE);
    public static final DeferredItem<BlockItem> CONTRACT_BOARD = block(ModBlocks.CONTRACT_BOARD);
    public static final DeferredItem<BlockItem> PROCESSING_STATION = block(ModBlocks.PROCESSING_STATION);
    public static final DeferredItem<BlockItem> GENE_EDITOR = block(ModBlocks.GENE_EDITOR);
    public static final DeferredItem<BlockItem> SHOW_BENCH = block(ModBlocks.SHOW_BENCH);

    /**
     * sp must have been in CropSpecies.VALUES when the maps were filled, or the map returns null
     * and this throws. The inner get() also requires item registration to have finished.
     */
    public static SeedPacketItem seedPacket(CropSpecies sp) { return SEED_PACKETS.get(sp).get(); }
    /**
     * Same preconditions as seedPacket, checked against the produce map.
     */
    public static ProduceItem produce(CropSpecies sp) { return PRODUCE.get(sp).get(); }

    /**
     * Private constructor; the class only holds static registrations.
     */
    private ModItems() {}
}
