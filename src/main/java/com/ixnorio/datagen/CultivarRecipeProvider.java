/*
 * Generates the mod's crafting, composting and processing recipe data for datagen. The nested
 * Runner builds a CultivarRecipeProvider, whose buildRecipes runs eight private groups in turn,
 * each writing into the inherited output. Shaped and shapeless recipes go through the vanilla
 * builders. Composting and processing recipes are built as records and handed straight to output
 * under keys in the cultivar namespace. Several groups consume items made by other groups, such as
 * starch turned into bioplastic and bioplastic used in the gene editor. Recipe ids must stay
 * unique across all groups, since vanilla's recipe output rejects a duplicate id.
 */
package com.ixnorio.datagen;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.processing.ProcessingRecipe;
import com.ixnorio.processing.RationRecipe;
import com.ixnorio.recipe.CompostingRecipe;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.SpecialRecipeBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

/**
 * Holds no state of its own beyond what RecipeProvider keeps; every group method writes through
 * the inherited output field, so they only work after construction by the Runner.
 */
public class CultivarRecipeProvider extends RecipeProvider {
    /**
     * Protected so that only the nested Runner, or code in this package, creates instances; both
     * arguments go straight to the vanilla base class.
     */
    protected CultivarRecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
        super(registries, output);
    }

    /**
     * Builds an explicit recipe id string in the cultivar namespace. It is used where the default
     * id, which is taken from the result item, would clash with another recipe or with vanilla;
     * for example name("bread_from_wheatline") gives "cultivar:bread_from_wheatline" rather than
     * an id derived from bread.
     */
    private String name(String path) { return "cultivar:" + path; }

    /**
     * Groups run in a fixed order, but none reads another's output at build time, so reordering
     * them changes only the order recipes are emitted, not their content.
     */
    @Override
    protected void buildRecipes() {
        seedPackets();
        produce();
        tools();
        amendments();
        blocks();
        composting();
        processing();
        market();
    }

    private void seedPackets() {
        // Source items are matched to species by position, so this array must list them in the
        // enum's declaration order. A species with an ordinal of 8 or more would throw
        // ArrayIndexOutOfBoundsException while data is generated.
        ItemLike[] sources = {Items.WHEAT_SEEDS, Items.MELON_SEEDS, Items.COCOA_BEANS, Items.SHORT_GRASS,
                Items.POTATO, Items.BEETROOT_SEEDS, Items.PUMPKIN_SEEDS, Items.STRING};
        // One packet recipe per species, each being the species' source item plus one paper.
        for (var species : CropSpecies.VALUES) {
            ItemLike source = sources[species.ordinal()];
            // The id joins the packet name with the source's registry path; with wheat seeds as
            // the source it ends in "_from_wheat_seeds". This keeps ids distinct even when two
            // packets share a naming pattern.
            shapeless(RecipeCategory.MISC, ModItems.seedPacket(species))
                    .requires(source)
                    .requires(Items.PAPER)
                    .unlockedBy(getHasName(source), has(source))
                    .save(output, name(species.seedPacketName() + "_from_" + BuiltInRegistries.ITEM.getKey(source.asItem()).getPath()));
        }
    }

    /**
     * Turns mod produce into vanilla items. Each recipe gets an explicit id because the default
     * would be named after the vanilla result.
     */
    private void produce() {
        // A single row of three wheatline makes one bread, the same shape as vanilla wheat bread.
        shaped(RecipeCategory.FOOD, Items.BREAD)
                .define('W', ModItems.produce(CropSpecies.WHEATLINE))
                .pattern("WWW")
                .unlockedBy(getHasName(ModItems.produce(CropSpecies.WHEATLINE)), has(ModItems.produce(CropSpecies.WHEATLINE)))
                .save(output, name("bread_from_wheatline"));
        // Three flax fiber in a row give one string, and the recipe below takes six fiber in two
        // rows for three paper. The two patterns differ in size, so they do not shadow each other
        // in the crafting grid.
        shaped(RecipeCategory.MISC, Items.STRING)
                .define('F', ModItems.produce(CropSpecies.FIBER_FLAX))
                .pattern("FFF")
                .unlockedBy(getHasName(ModItems.produce(CropSpecies.FIBER_FLAX)), has(ModItems.produce(CropSpecies.FIBER_FLAX)))
                .save(output, name("string_from_flax_fiber"));
        shaped(RecipeCategory.MISC, Items.PAPER, 3)
                .define('F', ModItems.produce(CropSpecies.FIBER_FLAX))
                .pattern("FFF")
                .pattern("FFF")
                .unlockedBy(getHasName(ModItems.produce(CropSpecies.FIBER_FLAX)), has(ModItems.produce(CropSpecies.FIBER_FLAX)))
                .save(output, name("paper_from_flax_fiber"));
        // Shapeless, so the gourd and sugar can sit in any two slots.
        shapeless(RecipeCategory.FOOD, Items.PUMPKIN_PIE)
                .requires(ModItems.produce(CropSpecies.GOURD))
                .requires(Items.SUGAR)
                .unlockedBy(getHasName(ModItems.produce(CropSpecies.GOURD)), has(ModItems.produce(CropSpecies.GOURD)))
                .save(output, name("pumpkin_pie_from_gourd"));
    }

    /**
     * Tools and paper goods, each saved under its default id from the result item, so no two
     * recipes here may share a result.
     */
    private void tools() {
        shaped(RecipeCategory.TOOLS, ModItems.SOIL_PROBE.get())
                .define('C', Items.COPPER_INGOT).define('I', Items.IRON_INGOT).define('R', Items.REDSTONE)
                .pattern(" R ").pattern(" I ").pattern(" C ")
                .unlockedBy(getHasName(Items.COPPER_INGOT), has(Items.COPPER_INGOT)).save(output);
        shaped(RecipeCategory.TOOLS, ModItems.HAND_LENS.get())
                .define('G', Items.GLASS_PANE).define('N', Items.GOLD_NUGGET).define('S', Items.STICK)
                .pattern(" N ").pattern("NGN").pattern(" S ")
                .unlockedBy(getHasName(Items.GLASS_PANE), has(Items.GLASS_PANE)).save(output);
        // The W key takes any item in the wool tag rather than one colour.
        shaped(RecipeCategory.TOOLS, ModItems.POLLINATION_BRUSH.get())
                .define('W', ItemTags.WOOL).define('S', Items.STICK)
                .pattern("W").pattern("S").pattern("S")
                .unlockedBy(getHasName(Items.STICK), has(Items.STICK)).save(output);
        // Seven paper and one string yield four bags. The gap in the middle row keeps the pattern
        // from matching a full 3x3 of paper.
        shaped(RecipeCategory.TOOLS, ModItems.ISOLATION_BAG.get(), 4)
                .define('P', Items.PAPER).define('S', Items.STRING)
                .pattern("PSP").pattern("P P").pattern("PPP")
                .unlockedBy(getHasName(Items.PAPER), has(Items.PAPER)).save(output);
        // A two-by-two diagonal pattern. The vanilla shaped matcher accepts it when shifted within
        // the grid and when mirrored.
        shaped(RecipeCategory.TOOLS, ModItems.GRAFTING_KNIFE.get())
                .define('I', Items.IRON_INGOT).define('S', Items.STICK)
                .pattern(" I").pattern("S ")
                .unlockedBy(getHasName(Items.IRON_INGOT), has(Items.IRON_INGOT)).save(output);
        // Accepts any item in the seed-packet tag, so a packet from any species works. The trigger
        // name is written by hand because a tag ingredient has no single item for getHasName.
        shapeless(RecipeCategory.MISC, ModItems.FIELD_MANUAL.get())
                .requires(Items.BOOK).requires(tag(ModTags.Items.SEED_PACKETS))
                .unlockedBy("has_book", has(Items.BOOK)).save(output);
        shapeless(RecipeCategory.MISC, ModItems.FIELD_NOTEBOOK.get())
                .requires(Items.BOOK).requires(Items.GREEN_DYE)
                .unlockedBy(getHasName(Items.BOOK), has(Items.BOOK)).save(output);
        // Four paper and one black dye give four sheets, one sheet per paper.
        shapeless(RecipeCategory.MISC, ModItems.PEDIGREE_SHEET.get(), 4)
                .requires(Items.PAPER, 4).requires(Items.BLACK_DYE)
                .unlockedBy(getHasName(Items.PAPER), has(Items.PAPER)).save(output);
        shapeless(RecipeCategory.MISC, ModItems.TRIAL_TAG.get())
                .requires(Items.PAPER).requires(Items.STRING).requires(Items.STICK)
                .unlockedBy(getHasName(Items.PAPER), has(Items.PAPER)).save(output);
        // Needs sulfur powder, which only the amendments group makes here, so unlocking waits on
        // that intermediate.
        shaped(RecipeCategory.MISC, ModItems.MUTAGEN_VIAL.get(), 2)
                .define('B', Items.GLASS_BOTTLE).define('S', ModItems.SULFUR_POWDER.get()).define('R', Items.REDSTONE)
                .pattern(" R ").pattern("SBS").pattern(" B ")
                .unlockedBy(getHasName(ModItems.SULFUR_POWDER.get()), has(ModItems.SULFUR_POWDER.get())).save(output);
        // Eight canopy resin around one gold ingot make a single key.
        shaped(RecipeCategory.MISC, ModItems.CANOPY_KEY.get())
                .define('R', ModItems.CANOPY_RESIN.get()).define('G', Items.GOLD_INGOT)
                .pattern("RRR").pattern("RGR").pattern("RRR")
                .unlockedBy(getHasName(ModItems.CANOPY_RESIN.get()), has(ModItems.CANOPY_RESIN.get())).save(output);
    }

    /**
     * Soil amendments. Compost from ModItems.COMPOST feeds the three nutrient blends, each of
     * which yields two.
     */
    private void amendments() {
        // One calcite gives four lime powder and is saved under the default id.
        shapeless(RecipeCategory.MISC, ModItems.LIME_POWDER.get(), 4)
                .requires(Items.CALCITE).unlockedBy(getHasName(Items.CALCITE), has(Items.CALCITE)).save(output);
        // A second lime powder recipe needs its own explicit id, since the default would repeat
        // the calcite recipe's id.
        shapeless(RecipeCategory.MISC, ModItems.LIME_POWDER.get(), 2)
                .requires(Items.BONE_MEAL).requires(Items.DIORITE)
                .unlockedBy(getHasName(Items.DIORITE), has(Items.DIORITE)).save(output, name("lime_powder_from_diorite"));
        shapeless(RecipeCategory.MISC, ModItems.SULFUR_POWDER.get(), 2)
                .requires(Items.GUNPOWDER).requires(Items.COAL)
                .unlockedBy(getHasName(Items.GUNPOWDER), has(Items.GUNPOWDER)).save(output);
        var compost = ModItems.COMPOST.get();
        // Uses two mod produce items, clover and soybean, next to compost. Changing either
        // species' produce item changes this recipe as well.
        shapeless(RecipeCategory.MISC, ModItems.NUTRIENT_BLEND_N.get(), 2)
                .requires(compost).requires(ModItems.produce(CropSpecies.CLOVER)).requires(ModItems.produce(CropSpecies.SOYBEAN))
                .unlockedBy(getHasName(compost), has(compost)).save(output);
        shapeless(RecipeCategory.MISC, ModItems.NUTRIENT_BLEND_P.get(), 2)
                .requires(compost).requires(Items.BONE_MEAL, 2)
                .unlockedBy(getHasName(compost), has(compost)).save(output);
        shapeless(RecipeCategory.MISC, ModItems.NUTRIENT_BLEND_K.get(), 2)
                .requires(compost).requires(Items.CHARCOAL).requires(Items.KELP)
                .unlockedBy(getHasName(compost), has(compost)).save(output);
    }

    /**
     * Building blocks and machines. Several recipes here take items made earlier in the group or
     * in tools, such as managed soil, the pollination brush, the mutagen vial and the irrigation
     * line.
     */
    private void blocks() {
        var compost = ModItems.COMPOST.get();
        // A two-wide by three-tall pattern of five dirt and one compost gives four managed soil.
        shaped(RecipeCategory.BUILDING_BLOCKS, ModItems.MANAGED_SOIL.get(), 4)
                .define('D', Items.DIRT).define('C', compost)
                .pattern("DD").pattern("DC").pattern("DD")
                .unlockedBy(getHasName(compost), has(compost)).save(output);
        // Consumes four managed soil from the recipe above plus compost and bone meal, returning
        // four plots.
        shaped(RecipeCategory.BUILDING_BLOCKS, ModItems.BREEDING_PLOT.get(), 4)
                .define('S', ModItems.MANAGED_SOIL.get()).define('C', compost).define('B', Items.BONE_MEAL)
                .pattern("SCS").pattern("SBS")
                .unlockedBy(getHasName(ModItems.MANAGED_SOIL.get()), has(ModItems.MANAGED_SOIL.get())).save(output);
        // Uses plank and wooden-slab tags, so any wood type matches. The trigger name is set by
        // hand because the condition is a tag, not one item.
        shaped(RecipeCategory.DECORATIONS, ModItems.COMPOST_BIN.get())
                .define('P', ItemTags.PLANKS).define('S', ItemTags.WOODEN_SLABS)
                .pattern("S S").pattern("S S").pattern("PPP")
                .unlockedBy("has_planks", has(ItemTags.PLANKS)).save(output);
        // The lime and sulfur hoppers share one shape and differ only in the powder under key L,
        // so both must keep distinct results for their default ids.
        shaped(RecipeCategory.MISC, ModItems.LIME_HOPPER.get())
                .define('H', Items.HOPPER).define('L', ModItems.LIME_POWDER.get()).define('I', Items.IRON_INGOT)
                .pattern("ILI").pattern(" H ")
                .unlockedBy(getHasName(ModItems.LIME_POWDER.get()), has(ModItems.LIME_POWDER.get())).save(output);
        shaped(RecipeCategory.MISC, ModItems.SULFUR_HOPPER.get())
                .define('H', Items.HOPPER).define('L', ModItems.SULFUR_POWDER.get()).define('I', Items.IRON_INGOT)
                .pattern("ILI").pattern(" H ")
                .unlockedBy(getHasName(ModItems.SULFUR_POWDER.get()), has(ModItems.SULFUR_POWDER.get())).save(output);
        // Nutrient automation and isolation infrastructure.
        shaped(RecipeCategory.MISC, ModItems.NUTRIENT_SPREADER.get())
                .define('D', Items.DISPENSER).define('H', Items.HOPPER).define('I', Items.IRON_INGOT)
                .pattern("IHI").pattern("IDI")
                .unlockedBy(getHasName(Items.DISPENSER), has(Items.DISPENSER)).save(output);
        // Eight string around one wool give four screens.
        shaped(RecipeCategory.DECORATIONS, ModItems.ISOLATION_SCREEN.get(), 4)
                .define('S', Items.STRING).define('W', ItemTags.WOOL)
                .pattern("SSS").pattern("SWS").pattern("SSS")
                .unlockedBy(getHasName(Items.STRING), has(Items.STRING)).save(output);
        shaped(RecipeCategory.MISC, ModItems.POLLINATION_UNIT.get())
                .define('I', Items.IRON_INGOT).define('R', Items.REDSTONE)
                .define('G', Items.GLASS).define('B', ModItems.POLLINATION_BRUSH.get())
                .pattern("IGI").pattern("RBR").pattern("III")
                .unlockedBy(getHasName(ModItems.POLLINATION_BRUSH.get()), has(ModItems.POLLINATION_BRUSH.get())).save(output);
        shaped(RecipeCategory.MISC, ModItems.BURN_PAN.get())
                .define('I', Items.IRON_INGOT).define('C', Items.CAMPFIRE)
                .pattern("ICI").pattern("III")
                .unlockedBy(getHasName(Items.IRON_INGOT), has(Items.IRON_INGOT)).save(output);
        shaped(RecipeCategory.MISC, ModItems.HARVEST_COLLECTOR.get())
                .define('C', Items.CHEST).define('H', Items.HOPPER).define('I', Items.IRON_INGOT)
                .pattern("IHI").pattern("ICI").pattern("III")
                .unlockedBy(getHasName(Items.CHEST), has(Items.CHEST)).save(output);
        // Yields two markers from three planks of any type and two sticks.
        shaped(RecipeCategory.DECORATIONS, ModItems.TRIAL_MARKER.get(), 2)
                .define('P', ItemTags.PLANKS).define('S', Items.STICK)
                .pattern("PPP").pattern(" S ").pattern(" S ")
                .unlockedBy(getHasName(Items.STICK), has(Items.STICK)).save(output);
        // Genetics tier: lab, seed storage and mutagen chamber.
        shaped(RecipeCategory.MISC, ModItems.GENOME_LAB.get())
                .define('G', Items.GLASS_PANE).define('I', Items.IRON_INGOT).define('R', Items.REDSTONE)
                .define('Q', Items.QUARTZ)
                .pattern("GQG").pattern("IRI").pattern("III")
                .unlockedBy(getHasName(Items.QUARTZ), has(Items.QUARTZ)).save(output);
        shaped(RecipeCategory.MISC, ModItems.SEED_BANK.get())
                .define('C', Items.CHEST).define('I', Items.IRON_INGOT).define('P', Items.PAPER)
                .define('Q', Items.QUARTZ)
                .pattern("IQI").pattern("PCP").pattern("III")
                .unlockedBy(getHasName(Items.CHEST), has(Items.CHEST)).save(output);
        shaped(RecipeCategory.MISC, ModItems.SEED_VAULT_DRAWER.get(), 2)
                .define('C', Items.CHEST).define('I', Items.IRON_INGOT).define('P', ItemTags.PLANKS)
                .pattern("PIP").pattern("PCP").pattern("PIP")
                .unlockedBy(getHasName(Items.CHEST), has(Items.CHEST)).save(output);
        // Needs a mutagen vial from tools, which in turn needs sulfur powder from amendments.
        shaped(RecipeCategory.MISC, ModItems.MUTAGEN_CHAMBER.get())
                .define('G', Items.GLASS).define('I', Items.IRON_INGOT).define('R', Items.REDSTONE)
                .define('V', ModItems.MUTAGEN_VIAL.get())
                .pattern("IGI").pattern("GVG").pattern("IRI")
                .unlockedBy(getHasName(ModItems.MUTAGEN_VIAL.get()), has(ModItems.MUTAGEN_VIAL.get())).save(output);
        // Thermal shock + climate rigs.
        shaped(RecipeCategory.MISC, ModItems.THERMAL_SHOCK_UNIT.get())
                .define('F', Items.FURNACE).define('P', Items.PACKED_ICE).define('I', Items.IRON_INGOT)
                .pattern("III").pattern("FIP").pattern("III")
                .unlockedBy(getHasName(Items.PACKED_ICE), has(Items.PACKED_ICE)).save(output);
        // Eight glass around one iron ingot make eight panes.
        shaped(RecipeCategory.BUILDING_BLOCKS, ModItems.GREENHOUSE_PANE.get(), 8)
                .define('G', Items.GLASS).define('I', Items.IRON_INGOT)
                .pattern("GGG").pattern("GIG").pattern("GGG")
                .unlockedBy(getHasName(Items.GLASS), has(Items.GLASS)).save(output);
        shaped(RecipeCategory.MISC, ModItems.GROW_LIGHT.get())
                .define('G', Items.GLOWSTONE).define('I', Items.IRON_INGOT).define('P', Items.GLASS_PANE)
                .define('R', Items.REDSTONE)
                .pattern("IRI").pattern("IGI").pattern("PPP")
                .unlockedBy(getHasName(Items.GLOWSTONE), has(Items.GLOWSTONE)).save(output);
        shaped(RecipeCategory.MISC, ModItems.HUMIDIFIER.get())
                .define('B', Items.BUCKET).define('I', Items.IRON_INGOT).define('G', Items.GLASS)
                .define('R', Items.REDSTONE)
                .pattern("IGI").pattern("IBI").pattern("IRI")
                .unlockedBy(getHasName(Items.BUCKET), has(Items.BUCKET)).save(output);
        shaped(RecipeCategory.MISC, ModItems.DEHUMIDIFIER.get())
                .define('C', Items.CHARCOAL).define('I', Items.IRON_INGOT).define('G', Items.GLASS)
                .define('R', Items.REDSTONE)
                .pattern("IGI").pattern("ICI").pattern("IRI")
                .unlockedBy(getHasName(Items.CHARCOAL), has(Items.CHARCOAL)).save(output);
        shaped(RecipeCategory.MISC, ModItems.CLIMATE_CONTROLLER.get())
                .define('C', Items.COMPARATOR).define('I', Items.IRON_INGOT).define('G', Items.GLASS_PANE)
                .define('Q', Items.QUARTZ).define('R', Items.REDSTONE)
                .pattern("IGI").pattern("QCQ").pattern("IRI")
                .unlockedBy(getHasName(Items.COMPARATOR), has(Items.COMPARATOR)).save(output);
        // Irrigation.
        shaped(RecipeCategory.MISC, ModItems.IRRIGATION_LINE.get(), 8)
                .define('C', Items.COPPER_INGOT)
                .pattern("CCC")
                .unlockedBy(getHasName(Items.COPPER_INGOT), has(Items.COPPER_INGOT)).save(output);
        shaped(RecipeCategory.MISC, ModItems.SPRINKLER.get())
                .define('C', Items.COPPER_INGOT).define('L', ModItems.IRRIGATION_LINE.get())
                .define('I', Items.IRON_INGOT)
                .pattern(" C ").pattern("CLC").pattern(" I ")
                .unlockedBy(getHasName(ModItems.IRRIGATION_LINE.get()), has(ModItems.IRRIGATION_LINE.get())).save(output);
    }

    /**
     * Each call registers one composting recipe. The third argument is passed as the recipe's
     * charge; for example each blight sample carries 40, while a seed packet carries 10.
     */
    private void composting() {
        // Tag ingredients cover every item in the tag, so an item that is in both the produce and
        // plant-waste tags would match two of these recipes.
        compost("produce", tag(ModTags.Items.PRODUCE), 25);
        compost("plant_waste", tag(ModTags.Items.PLANT_WASTE), 15);
        compost("seed_packets", tag(ModTags.Items.SEED_PACKETS), 10);
        compost("blight_sample", Ingredient.of(ModItems.BLIGHT_SAMPLE.get()), 40);
        compost("canopy_leafmass", Ingredient.of(ModItems.CANOPY_LEAFMASS.get()), 20);
    }

    /**
     * Each call gives an id path, the input with its count, the result with its count, and a ticks
     * value. For example gourd_puree takes one gourd and returns two puree with 140 ticks, while
     * biofuel_cake takes four clover for one cake.
     */
    private void processing() {
        process("field_meal", ModItems.produce(CropSpecies.WHEATLINE), 2, ModItems.FIELD_MEAL.get(), 1, 160);
        process("starch_from_maize", ModItems.produce(CropSpecies.MAIZE), 2, ModItems.STARCH.get(), 1, 160);
        process("starch_from_tuber", ModItems.produce(CropSpecies.TUBER), 2, ModItems.STARCH.get(), 1, 160);
        process("soy_oil", ModItems.produce(CropSpecies.SOYBEAN), 3, ModItems.SOY_OIL.get(), 1, 200);
        process("linen_canvas", ModItems.produce(CropSpecies.FIBER_FLAX), 3, ModItems.LINEN_CANVAS.get(), 1, 240);
        process("pickled_brassica", ModItems.produce(CropSpecies.BRASSICA), 2, ModItems.PICKLED_BRASSICA.get(), 1, 200);
        process("gourd_puree", ModItems.produce(CropSpecies.GOURD), 1, ModItems.GOURD_PUREE.get(), 2, 140);
        process("biofuel_cake", ModItems.produce(CropSpecies.CLOVER), 4, ModItems.BIOFUEL_CAKE.get(), 1, 160);
        // Takes starch made by either of the two recipes above, so bioplastic depends on maize or
        // tuber produce.
        process("bioplastic", ModItems.STARCH.get(), 2, ModItems.BIOPLASTIC.get(), 1, 300);
    }

    /**
     * Builds the key as "cultivar:processing/" plus the path, so every path passed here must be
     * unique. The recipe record goes straight to output with a null advancement, so no unlock
     * advancement is written for it.
     */
    private void process(String path, ItemLike input, int count, Item result, int resultCount, int ticks) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath("cultivar", "processing/" + path));
        output.accept(key, new ProcessingRecipe(Ingredient.of(input), count,
                new ItemStackTemplate(result, resultCount), ticks), null);
    }

    /**
     * Market and late-game items. Some of these take processed goods, so they rely on the
     * processing group's recipes to be obtainable in play.
     */
    private void market() {
        // Produce markets: exchange, contract board, processing station and show bench.
        var paper = Items.PAPER;
        // Logs are matched by tag, so any log type fills the bottom row.
        shaped(RecipeCategory.MISC, ModItems.PRODUCE_EXCHANGE.get())
                .define('P', paper).define('I', Items.IRON_INGOT).define('C', Items.CHEST).define('L', ItemTags.LOGS)
                .pattern("PPP").pattern("ICI").pattern("LLL")
                .unlockedBy(getHasName(Items.CHEST), has(Items.CHEST)).save(output);
        shaped(RecipeCategory.MISC, ModItems.CONTRACT_BOARD.get())
                .define('P', paper).define('F', Items.ITEM_FRAME).define('L', ItemTags.LOGS)
                .pattern("PPP").pattern("PFP").pattern("LLL")
                .unlockedBy(getHasName(paper), has(paper)).save(output);
        shaped(RecipeCategory.MISC, ModItems.PROCESSING_STATION.get())
                .define('I', Items.IRON_INGOT).define('G', Items.GRINDSTONE).define('P', Items.PISTON)
                .define('S', Items.SMOOTH_STONE)
                .pattern("IGI").pattern("PSP").pattern("SSS")
                .unlockedBy(getHasName(Items.GRINDSTONE), has(Items.GRINDSTONE)).save(output);
        shaped(RecipeCategory.MISC, ModItems.SHOW_BENCH.get())
                .define('G', Items.GOLD_INGOT).define('P', paper).define('W', ItemTags.PLANKS)
                .pattern("GPG").pattern("WWW").pattern("W W")
                .unlockedBy(getHasName(Items.GOLD_INGOT), has(Items.GOLD_INGOT)).save(output);

        // Gene editor and its reagent.
        var blueprint = ModItems.GENE_EDITOR_BLUEPRINT.get();
        // Combines the genome lab and mutagen chamber blocks with bioplastic and diamonds around
        // the blueprint. It unlocks only once the blueprint is held.
        shaped(RecipeCategory.MISC, ModItems.GENE_EDITOR.get())
                .define('B', blueprint).define('L', ModItems.GENOME_LAB.get()).define('M', ModItems.MUTAGEN_CHAMBER.get())
                .define('P', ModItems.BIOPLASTIC.get()).define('D', Items.DIAMOND)
                .pattern("PDP").pattern("LBM").pattern("PDP")
                .unlockedBy(getHasName(blueprint), has(blueprint)).save(output);
        // Draws on three groups: the vial from tools, bioplastic and field meal from processing,
        // and the resin item.
        shapeless(RecipeCategory.MISC, ModItems.EDIT_REAGENT.get())
                .requires(ModItems.MUTAGEN_VIAL.get()).requires(ModItems.CANOPY_RESIN.get())
                .requires(ModItems.BIOPLASTIC.get()).requires(ModItems.FIELD_MEAL.get())
                .unlockedBy(getHasName(ModItems.BIOPLASTIC.get()), has(ModItems.BIOPLASTIC.get())).save(output);

        // Green manure.
        shapeless(RecipeCategory.MISC, ModItems.GREEN_MANURE.get(), 2)
                .requires(ModItems.produce(CropSpecies.CLOVER), 3).requires(ModItems.COMPOST.get())
                .unlockedBy(getHasName(ModItems.produce(CropSpecies.CLOVER)), has(ModItems.produce(CropSpecies.CLOVER))).save(output);

        // Ration pack special recipe.
        SpecialRecipeBuilder.special(() -> RationRecipe.INSTANCE)
                .unlockedBy(getHasName(ModItems.LINEN_CANVAS.get()), has(ModItems.LINEN_CANVAS.get()))
                .save(output, name("ration_pack"));
    }

    /**
     * Builds the key as "cultivar:composting/" plus the path, then emits a CompostingRecipe with
     * no advancement (null). Duplicate paths would give duplicate ids.
     */
    private void compost(String path, Ingredient ingredient, int charge) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath("cultivar", "composting/" + path));
        output.accept(key, new CompostingRecipe(ingredient, charge), null);
    }

    /**
     * The datagen entry point. The base Runner resolves the registry lookup future, then calls
     * createRecipeProvider with the lookup and an output.
     */
    public static class Runner extends RecipeProvider.Runner {
        public Runner(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, registries);
        }

        @Override
        protected RecipeProvider createRecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
            // A new provider is made for each run, so recipes are built fresh against the
            // registries supplied for that run.
            return new CultivarRecipeProvider(registries, output);
        }

        @Override
        public String getName() {
            // The label datagen shows for this provider; it has no effect on recipe ids or file
            // paths.
            return "Cultivar Recipes";
        }
    }
}
