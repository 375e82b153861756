/*
 * Builds read-only JEI entries for the mod's machines, rations, lab and mutation steps, market
 * prices and contract supplies, plus per-item guide text. JEI calls registerCategories first to
 * create one MachineCategory per recipe type, then registerRecipes, whose private helpers turn
 * synced client recipes, config values, registries and block-entity constants into MachineRecipe
 * lists. Catalysts and GUI click areas tie machine items and screens to those categories. The
 * runtime field is set and cleared by JEI's lifecycle callbacks, and count and show read it so
 * other code can query or open a category, returning -1 or false while it is null. Config-driven
 * numbers fall back to fixed defaults when CultivarConfig is not loaded.
 */
package com.ixnorio.compat.jei;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.BurnPanBlockEntity;
import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.blockentity.MutagenChamberBlockEntity;
import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.blockentity.ThermalShockUnitBlockEntity;
import com.ixnorio.client.ClientSession;
import com.ixnorio.client.screen.GeneEditorScreen;
import com.ixnorio.client.screen.MutagenChamberScreen;
import com.ixnorio.client.screen.ProcessingStationScreen;
import com.ixnorio.client.screen.ShowBenchScreen;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.item.ProduceItem;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.market.MarketValues;
import com.ixnorio.processing.ProcessingRecipe;
import com.ixnorio.processing.RationData;
import com.ixnorio.processing.RationRecipe;
import com.ixnorio.recipe.CompostingRecipe;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModRecipes;
import com.ixnorio.registry.ModTags;
import com.ixnorio.util.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jspecify.annotations.Nullable;

/** Shows the mod's machine recipes (read from the synced {@link ClientSession}), the lab/mutation flows, and item guide entries. */
@JeiPlugin
public class CultivarJeiPlugin implements IModPlugin {
    /**
     * Identity JEI uses for this plugin, returned by getPluginUid.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("cultivar", "jei");

    /**
     * Every type shares the "cultivar" namespace and MachineRecipe as its recipe class, so one
     * category class renders them all; count and show rebuild a type from a caller's path string,
     * so callers pass one of these paths.
     */
    public static final IRecipeType<MachineRecipe> PROCESSING = type("processing");
    public static final IRecipeType<MachineRecipe> COMPOSTING = type("composting");
    public static final IRecipeType<MachineRecipe> RATION = type("ration");
    public static final IRecipeType<MachineRecipe> GENOME_LAB = type("genome_lab");
    public static final IRecipeType<MachineRecipe> MUTAGEN = type("mutagen_chamber");
    public static final IRecipeType<MachineRecipe> THERMAL_SHOCK = type("thermal_shock_unit");
    public static final IRecipeType<MachineRecipe> BURN_PAN = type("burn_pan");
    public static final IRecipeType<MachineRecipe> GENE_EDITOR = type("gene_editor");
    public static final IRecipeType<MachineRecipe> SHOW_BENCH = type("show_bench");
    public static final IRecipeType<MachineRecipe> MARKET = type("produce_exchange");
    public static final IRecipeType<MachineRecipe> SUPPLIES = type("contract_supplies");

    /**
     * Static so count and show can work without a plugin instance; non-null only between
     * onRuntimeAvailable and onRuntimeUnavailable.
     */
    private static @Nullable IJeiRuntime runtime;

    private static IRecipeType<MachineRecipe> type(String path) {
        return IRecipeType.create("cultivar", path, MachineRecipe.class);
    }

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    /** Recipes of a registered category, straight from JEI's live registry (-1 once JEI is gone). */
    public static long count(String path) {
        // Builds a fresh lookup on every call and streams it to count, so the cost grows with the
        // size of the category.
        return runtime != null
                ? runtime.getRecipeManager().createRecipeLookup(type(path)).get().count()
                : -1;
    }

    /** Opens the JEI recipe browser on a registered Cultivar category; false once JEI is gone. */
    public static boolean show(String path) {
        if (runtime == null) {
            return false;
        }
        // Opens the browser filtered to just this one category.
        runtime.getRecipesGui().showTypes(List.of(type(path)));
        return true;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        // Each category gets a translated title and a mod item, and the trailing four integers
        // differ per category and are read only by MachineCategory, so changing how a category
        // lays out is done in these arguments.
        registration.addRecipeCategories(
                new MachineCategory(gui, PROCESSING, Texts.tr(Texts.SCREEN_PROCESSING),
                        ModItems.PROCESSING_STATION.get(), 1, 1, 1, 4),
                new MachineCategory(gui, COMPOSTING, Texts.tr(Texts.JEI_COMPOSTING),
                        ModItems.COMPOST_BIN.get(), 1, 1, 1, 2),
                new MachineCategory(gui, RATION, Texts.tr(Texts.JEI_RATION),
                        ModItems.RATION_PACK.get(), 3, 3, 1, 4),
                new MachineCategory(gui, GENOME_LAB, Texts.tr(Texts.JEI_GENOME_LAB),
                        ModItems.GENOME_LAB.get(), 2, 1, 1, 4),
                new MachineCategory(gui, MUTAGEN, Texts.tr(Texts.JEI_MUTAGEN),
                        ModItems.MUTAGEN_CHAMBER.get(), 2, 1, 1, 4),
                new MachineCategory(gui, THERMAL_SHOCK, Texts.tr(Texts.JEI_THERMAL),
                        ModItems.THERMAL_SHOCK_UNIT.get(), 2, 1, 1, 4),
                new MachineCategory(gui, BURN_PAN, Texts.tr(Texts.JEI_BURN_PAN),
                        ModItems.BURN_PAN.get(), 1, 1, 1, 5),
                new MachineCategory(gui, GENE_EDITOR, Texts.tr(Texts.SCREEN_GENE_EDITOR),
                        ModItems.GENE_EDITOR.get(), 2, 1, 1, 4),
                new MachineCategory(gui, SHOW_BENCH, Texts.tr(Texts.SCREEN_SHOW_BENCH),
                        ModItems.SHOW_BENCH.get(), 2, 1, 2, 6),
                new MachineCategory(gui, MARKET, Texts.tr(Texts.SCREEN_EXCHANGE),
                        ModItems.PRODUCE_EXCHANGE.get(), 1, 1, 1, 4),
                new MachineCategory(gui, SUPPLIES, Texts.tr(Texts.JEI_SUPPLIES),
                        ModItems.CONTRACT_BOARD.get(), 1, 1, 1, 2));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(PROCESSING, processing());
        registration.addRecipes(COMPOSTING, composting());
        registration.addRecipes(RATION, rations());
        registration.addRecipes(GENOME_LAB, genomeLab());
        // One mutagen entry with the vial as the agent; the chances come from config, or 0.60
        // success and 0.20 destroy when it is not loaded, and the note shows uses per vial and the
        // per-seed time in seconds.
        registration.addRecipes(MUTAGEN, List.of(mutation(
                List.of(List.of(new ItemStack(ModItems.MUTAGEN_VIAL.get()))),
                config(CultivarConfig.MUTAGEN_SUCCESS_CHANCE, 0.60),
                config(CultivarConfig.MUTAGEN_DESTROY_CHANCE, 0.20),
                Texts.tr(Texts.JEI_MUTAGEN_NOTE, MutagenChamberBlockEntity.USES_PER_VIAL,
                        seconds(MutagenChamberBlockEntity.TICKS_PER_SEED)))));
        // The whole coolant tag fills a single agent slot, so an empty tag gives that slot no
        // items.
        registration.addRecipes(THERMAL_SHOCK, List.of(mutation(
                List.of(tag(ModTags.Items.COOLANTS)),
                config(CultivarConfig.THERMAL_SHOCK_SUCCESS_CHANCE, 0.25),
                config(CultivarConfig.THERMAL_SHOCK_DESTROY_CHANCE, 0.08),
                Texts.tr(Texts.JEI_THERMAL_NOTE, seconds(ThermalShockUnitBlockEntity.TICKS_PER_SEED)))));
        // The burn pan entry shows any burn fuel with a blight sample on the output side; the
        // notes carry the burn per fuel and the radius.
        registration.addRecipes(BURN_PAN, List.of(MachineRecipe.of(
                List.of(tag(ModTags.Items.BURN_FUEL)),
                List.of(new ItemStack(ModItems.BLIGHT_SAMPLE.get())),
                Texts.tr(Texts.JEI_BURN_NOTE_1, BurnPanBlockEntity.BURN_PER_FUEL),
                Texts.tr(Texts.JEI_BURN_NOTE_2, BurnPanBlockEntity.RADIUS))));
        // Any seed packet plus an edit reagent yields a seed packet, so the output side again
        // lists every species.
        registration.addRecipes(GENE_EDITOR, List.of(MachineRecipe.of(
                List.of(packets(), List.of(new ItemStack(ModItems.EDIT_REAGENT.get()))),
                packets(),
                Texts.tr(Texts.JEI_EDITOR_NOTE_1),
                Texts.tr(Texts.JEI_EDITOR_NOTE_2))));
        registration.addRecipes(SHOW_BENCH, List.of(showBench()));
        registration.addRecipes(MARKET, market());
        registration.addRecipes(SUPPLIES, supplies());
        // Guide text is registered after the recipes, on the same registration.
        info(registration);
    }

    private static List<MachineRecipe> processing() {
        List<MachineRecipe> out = new ArrayList<>();
        // Reads recipes from ClientSession, so the entries reflect whatever recipe data the
        // session holds at registration time.
        for (RecipeHolder<ProcessingRecipe> holder : ClientSession.recipes().byType(ModRecipes.PROCESSING.get())) {
            ProcessingRecipe recipe = holder.value();
            // The single input slot cycles through every item the ingredient matches, each tagged
            // with the recipe's count by MachineCategory.counted.
            out.add(MachineRecipe.of(
                    List.of(MachineCategory.counted(items(recipe.input()), recipe.count())),
                    List.of(recipe.result().create()),
                    Texts.tr(Texts.JEI_PROCESSING_TIME, seconds((int) Math.round(recipe.ticks() / speed()))),
                    Texts.tr(Texts.JEI_GRADE_KEPT)));
        }
        return out;
    }

    private static List<MachineRecipe> composting() {
        List<MachineRecipe> out = new ArrayList<>();
        for (RecipeHolder<CompostingRecipe> holder : ClientSession.recipes().byType(ModRecipes.COMPOSTING.get())) {
            CompostingRecipe recipe = holder.value();
            // Every composting recipe shows the same compost output; only the input and the charge
            // it adds toward FULL_CHARGE differ.
            out.add(MachineRecipe.of(
                    List.of(items(recipe.input())),
                    List.of(new ItemStack(ModItems.COMPOST.get())),
                    Texts.tr(Texts.JEI_COMPOST_CHARGE, recipe.charge(), CompostBinBlockEntity.FULL_CHARGE)));
        }
        return out;
    }

    private static List<MachineRecipe> rations() {
        List<MachineRecipe> out = new ArrayList<>();
        // Three ration tiers: grade C maize, tuber and gourd; then five species at grade A; then
        // every species at PRIME.
        ration(out, List.of(produce(CropSpecies.MAIZE, Grade.C),
                produce(CropSpecies.TUBER, Grade.C),
                produce(CropSpecies.GOURD, Grade.C)));
        ration(out, List.of(produce(CropSpecies.MAIZE, Grade.A),
                produce(CropSpecies.TUBER, Grade.A),
                produce(CropSpecies.GOURD, Grade.A),
                produce(CropSpecies.BRASSICA, Grade.A),
                produce(CropSpecies.SOYBEAN, Grade.A)));
        List<ItemStack> feast = new ArrayList<>();
        for (CropSpecies species : CropSpecies.VALUES) {
            feast.add(produce(species, Grade.PRIME));
        }
        ration(out, feast);
        return out;
    }

    private static void ration(List<MachineRecipe> out, List<ItemStack> foods) {
        // The linen canvas always sits in the first cell, ahead of the foods.
        List<ItemStack> grid = new ArrayList<>();
        grid.add(new ItemStack(ModItems.LINEN_CANVAS.get()));
        grid.addAll(foods);
        // The padded copy is only for assembling; the displayed inputs below use the unpadded grid
        // so no empty slots appear.
        List<ItemStack> padded = new ArrayList<>(grid);
        while (padded.size() < 9) {
            padded.add(ItemStack.EMPTY); // fill the rest of the 3x3 grid with empty cells
        }
        // Runs the real ration recipe on a 3x3 input, so the shown pack carries the same data
        // crafting it would produce.
        ItemStack pack = RationRecipe.INSTANCE.assemble(CraftingInput.of(3, 3, padded));
        // The pack may lack ration data; the note then falls back to strength 1.
        RationData data = pack.get(ModDataComponents.RATION.get());
        List<List<ItemStack>> inputs = new ArrayList<>();
        // Each ingredient becomes its own slot holding one fixed stack.
        for (ItemStack stack : grid) {
            inputs.add(List.of(stack));
        }
        out.add(MachineRecipe.of(inputs, List.of(pack),
                Texts.tr(Texts.JEI_RATION_NOTE_1, data != null ? data.strength() : 1),
                Texts.tr(Texts.JEI_RATION_NOTE_2)));
    }

    private static List<MachineRecipe> genomeLab() {
        // Any seed packet or a wild seed can be sampled; copied into a new list before the wild
        // seed is appended.
        List<ItemStack> samples = new ArrayList<>(packets());
        samples.add(new ItemStack(ModItems.WILD_SEED.get()));
        List<ItemStack> card = List.of(new ItemStack(ModItems.GENOME_CARD.get()));
        List<ItemStack> paper = List.of(new ItemStack(Items.PAPER));
        // Two lab entries share the paper input and genome card output: one for seeds and one for
        // a blight strain.
        return List.of(
                MachineRecipe.of(List.of(samples, paper), card,
                        Texts.tr(Texts.JEI_LAB_SEED),
                        Texts.tr(Texts.JEI_LAB_KEPT)),
                MachineRecipe.of(List.of(List.of(new ItemStack(ModItems.BLIGHT_SAMPLE.get())), paper), card,
                        Texts.tr(Texts.JEI_LAB_STRAIN),
                        Texts.tr(Texts.JEI_LAB_KEPT)));
    }

    private static MachineRecipe mutation(List<List<ItemStack>> agent, double success, double destroy, Component extra) {
        List<List<ItemStack>> inputs = new ArrayList<>();
        // The first input slot is any seed packet; the agent's slots follow it in order.
        inputs.add(packets());
        inputs.addAll(agent);
        // Destroy is capped at 1 and success at what destroy leaves, so the three odds never sum
        // above 100%: success 0.60 and destroy 0.20 show 60%, 20% and 20% unchanged, while success
        // 0.9 with destroy 0.3 shows 70%, 30% and 0%.
        double destroyed = Math.min(1.0, destroy);
        double mutated = Math.min(1.0 - destroyed, success);
        return MachineRecipe.of(inputs, packets(),
                Texts.tr(Texts.JEI_MUTATION_ODDS,
                        percent(mutated), percent(destroyed),
                        percent(Math.max(0.0, 1.0 - destroyed - mutated))),
                extra);
    }

    private static MachineRecipe showBench() {
        // Paper cost is 1 when the config is not loaded; a cost of zero drops the paper slot
        // entirely.
        int cost = CultivarConfig.isLoaded()
                ? CultivarConfig.SHOW_BENCH_PAPER_COST.get() : 1;
        List<List<ItemStack>> inputs = new ArrayList<>();
        inputs.add(packets());
        if (cost > 0) {
            inputs.add(List.of(new ItemStack(Items.PAPER, cost)));
        }
        // Two output groups, the packet and the three possible ribbons.
        List<List<ItemStack>> outputs = List.of(packets(), List.of(
                new ItemStack(ModItems.RIBBON_BRONZE.get()),
                new ItemStack(ModItems.RIBBON_SILVER.get()),
                new ItemStack(ModItems.RIBBON_GOLD.get())));
        // Built with the constructor rather than of because it needs those two output groups and
        // three notes: the intro, the bronze, silver and gold thresholds, and the true-breeding
        // bonus.
        return new MachineRecipe(inputs, outputs, List.of(
                Texts.tr(Texts.JEI_BENCH_NOTE_1),
                Texts.tr(Texts.UI_SB_THRESHOLDS,
                        ShowBenchBlockEntity.BRONZE, ShowBenchBlockEntity.SILVER, ShowBenchBlockEntity.GOLD),
                Texts.tr(Texts.JEI_BENCH_NOTE_2, ShowBenchBlockEntity.TRUE_BREEDING_BONUS)));
    }

    private static List<MachineRecipe> market() {
        List<MachineRecipe> out = new ArrayList<>();
        // One price per Grade: base × multiplier × the grade's price multiplier.
        double multiplier = CultivarConfig.isLoaded() ? CultivarConfig.EXCHANGE_PRICE_MULTIPLIER.get() : 1.0;
        // Walks every registered item, not just this mod's, so any item with a positive base value
        // gets a market entry.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            float base = MarketValues.base(stack);
            if (base <= 0) {
                continue;
            }
            // Example: base 2.0 and multiplier 1.5 give 3.0, which each grade's price multiplier
            // then scales before formatting.
            float c = (float) (base * multiplier);
            out.add(MachineRecipe.of(
                    List.of(List.of(stack)),
                    List.of(new ItemStack(Items.EMERALD)),
                    Texts.tr(Texts.UI_EX_GRADES,
                            price(c * Grade.C.priceMultiplier()),
                            price(c * Grade.B.priceMultiplier()),
                            price(c * Grade.A.priceMultiplier()),
                            price(c * Grade.PRIME.priceMultiplier())),
                    Texts.tr(Texts.JEI_MARKET_NOTE)));
        }
        return out;
    }

    private static List<MachineRecipe> supplies() {
        List<MachineRecipe> out = new ArrayList<>();
        // One entry per offer, paying the offer's price in emeralds for its stack.
        for (ContractBoardBlockEntity.Offer offer : ContractBoardBlockEntity.OFFERS) {
            out.add(MachineRecipe.of(
                    List.of(List.of(new ItemStack(Items.EMERALD, offer.price()))),
                    List.of(offer.stack()),
                    Texts.tr(Texts.JEI_SUPPLY_TIER, offer.tier() + 1)));
        }
        return out;
    }

    /** Per-item guide text from the shared registry-key → translation-key map. */
    private static void info(IRecipeRegistration registration) {
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            // Only items in the "cultivar" namespace get guide text.
            if (!"cultivar".equals(id.getNamespace())) {
                continue;
            }
            // An exact path entry wins; seed packets and produce without one fall back to the
            // shared "seed_packet" or "produce" guide.
            Texts.Guide guide = Texts.ITEM_GUIDE.get(id.getPath());
            if (guide == null && item instanceof SeedPacketItem) {
                guide = Texts.ITEM_GUIDE.get("seed_packet");
            }
            if (guide == null && item instanceof ProduceItem) {
                guide = Texts.ITEM_GUIDE.get("produce");
            }
            if (guide == null) {
                continue;
            }
            List<Component> lines = new ArrayList<>();
            // The summary is optional and comes before the detail lines.
            if (guide.hasSummary()) {
                lines.add(Texts.tr(guide.summary()));
            }
            for (String key : guide.details()) {
                lines.add(Texts.tr(key));
            }
            // A guide with no summary and no details registers nothing.
            if (!lines.isEmpty()) {
                registration.addIngredientInfo(item, lines.toArray(Component[]::new));
            }
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addCraftingStation(PROCESSING, ModItems.PROCESSING_STATION.get());
        registration.addCraftingStation(COMPOSTING, ModItems.COMPOST_BIN.get());
        registration.addCraftingStation(RATION, Blocks.CRAFTING_TABLE); // rations are crafted on a crafting table
        registration.addCraftingStation(GENOME_LAB, ModItems.GENOME_LAB.get());
        registration.addCraftingStation(MUTAGEN, ModItems.MUTAGEN_CHAMBER.get());
        registration.addCraftingStation(THERMAL_SHOCK, ModItems.THERMAL_SHOCK_UNIT.get());
        registration.addCraftingStation(BURN_PAN, ModItems.BURN_PAN.get());
        registration.addCraftingStation(GENE_EDITOR, ModItems.GENE_EDITOR.get());
        registration.addCraftingStation(SHOW_BENCH, ModItems.SHOW_BENCH.get());
        registration.addCraftingStation(MARKET, ModItems.PRODUCE_EXCHANGE.get());
        registration.addCraftingStation(SUPPLIES, ModItems.CONTRACT_BOARD.get());
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Each call marks a rectangle on the screen (x, y, width, height) that opens the given
        // category; only these four screens get one.
        registration.addRecipeClickArea(ProcessingStationScreen.class, 85, 34, 48, 36, PROCESSING);
        registration.addRecipeClickArea(MutagenChamberScreen.class, 96, 22, 42, 74, MUTAGEN);
        registration.addRecipeClickArea(GeneEditorScreen.class, 44, 92, 164, 12, GENE_EDITOR);
        registration.addRecipeClickArea(ShowBenchScreen.class, 48, 32, 52, 52, SHOW_BENCH);
    }

    private static List<ItemStack> items(Ingredient ingredient) {
        // One single-count stack per item the ingredient matches; recipe counts are applied
        // separately by MachineCategory.counted.
        return ingredient.items().map(Holder::value).map(ItemStack::new).toList();
    }

    private static List<ItemStack> tag(TagKey<Item> tag) {
        List<ItemStack> out = new ArrayList<>();
        // getTagOrEmpty gives an empty list when the tag has no entries.
        BuiltInRegistries.ITEM.getTagOrEmpty(tag).forEach(holder -> out.add(new ItemStack(holder.value())));
        return out;
    }

    private static List<ItemStack> packets() {
        List<ItemStack> out = new ArrayList<>();
        // One packet per species in CropSpecies.VALUES order; a new mutable list on each call, so
        // callers can add to or keep it without sharing.
        for (CropSpecies species : CropSpecies.VALUES) {
            out.add(new ItemStack(ModItems.seedPacket(species)));
        }
        return out;
    }

    private static ItemStack produce(CropSpecies species, Grade grade) {
        // Stamps the grade onto a fresh produce stack so the ration recipe sees graded food.
        return GradeLogic.apply(new ItemStack(ModItems.produce(species)), grade);
    }

    private static double config(ModConfigSpec.DoubleValue value, double fallback) {
        // Used while registering entries so they still build when the config is not loaded,
        // reporting the fallback instead.
        return CultivarConfig.isLoaded() ? value.get() : fallback;
    }

    private static double speed() {
        return CultivarConfig.isLoaded() ? CultivarConfig.PROCESSING_SPEED_MULTIPLIER.get() : 1.0;
    }

    private static String seconds(int ticks) {
        // Twenty ticks per second, one decimal, with Locale.ROOT so the separator is always a
        // point: 30 ticks gives "1.5".
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0f);
    }

    private static String percent(double chance) {
        // Rounds to a whole percent: 0.125 becomes 13, shown as "13%".
        return Math.round(chance * 100) + "%";
    }

    private static String price(float emeralds) {
        // Prices of 10 or more drop decimals, smaller ones keep two: 12.7 shows "13" and 3.456
        // shows "3.46".
        return String.format(Locale.ROOT, emeralds >= 10 ? "%.0f" : "%.2f", emeralds);
    }
}
