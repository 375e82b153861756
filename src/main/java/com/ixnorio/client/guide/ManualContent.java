/*
 * Holds the fixed content of a field manual as a tree of plain records: chapters carry goals and
 * pages, and each page carries an ordered list of elements such as text keys, diagrams, recipes,
 * item showcases, tips and step flows. Text is stored only as lang keys from Texts, and items as
 * suppliers that are resolved when a consumer calls get(). The whole tree is built once, on the
 * first call to chapters(), and then cached in a static field. chapter() looks a chapter up by its
 * Hint.Chapter id and falls back to the first chapter when the id does not match.
 */
package com.ixnorio.client.guide;

import com.ixnorio.client.ui.Icons;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.guide.Hint;
import com.ixnorio.guide.Milestones;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Element is sealed and permits exactly the six records Para, Diagram, Recipe, Showcase, Tip and
 * Flow. A switch over an Element can therefore be exhaustive without a default branch. Adding a
 * new element kind means extending the permits clause, and every exhaustive switch over Element
 * will then fail to compile until it handles the new record.
 */
public final class ManualContent {

    // ---------------------------------------------------------------- content model

    public sealed interface Element permits Para, Diagram, Recipe, Showcase, Tip, Flow {}

    /** A paragraph of explanatory text, resolved through the lang file. */
    public record Para(String key) implements Element {}

    /** A procedural diagram. */
    public record Diagram(Diagrams.Kind kind, int height) implements Element {}

    /** The crafting recipe of an item. */
    public record Recipe(Supplier<? extends ItemLike> item) implements Element {}

    /** A gallery of items worth knowing about. */
    public record Showcase(List<Supplier<? extends ItemLike>> items) implements Element {}

    /** A short tip, resolved through the lang file. */
    public record Tip(String key) implements Element {}

    /** A sequence of item stacks with a caption between each step. */
    public record Flow(List<Supplier<ItemStack>> stacks, List<String> labels) implements Element {}

    // ---------------------------------------------------------------- structure

    public record Page(String titleKey, List<Element> elements) {}

    /** A milestone to reach, with the lang key of its label. */
    public record Goal(String milestone, String labelKey) {}

    /**
     * accent is a plain int taken as given. Several chapters reuse a value: START and LAB share
     * -12590904, SOIL and PROCESSING share -1596347, and GENES and MASTERY share -1453446. Icons
     * repeat in the same way: GRID is used by SOIL and MARKET, and SPLIT by MUTATION and
     * PROCESSING. goals and pages are kept in the order given in build().
     */
    public record Chapter(Hint.Chapter id, String titleKey, Icons.Icon icon, int accent,
            List<Goal> goals, List<Page> pages) {}

    /**
     * Stays null until the first chapters() call. It then holds the immutable list from build(),
     * and every later call returns that same instance.
     */
    private static List<Chapter> CHAPTERS;

    /**
     * Only static members exist here, and the private constructor keeps the class from being
     * instantiated.
     */
    private ManualContent() {}

    /** Item suppliers, resolved lazily so no registry is touched during class init. */
    private static Supplier<ItemStack> stack(Supplier<? extends ItemLike> item) {
        // item.get() runs only when the returned supplier is invoked, not when stack() is called.
        // Each invocation creates a new ItemStack, so callers never share or mutate one cached
        // stack. The single-argument ItemStack constructor gives a count of one.
        return () -> new ItemStack(item.get());
    }

    /**
     * Returns the full chapter list in build() order. Because that list comes from List.of,
     * callers cannot add, remove or replace chapters.
     */
    public static List<Chapter> chapters() {
        // The tree is built on first demand, so the ModItems and Texts constants that build()
        // reads are only touched once the manual is first needed rather than when this class
        // loads.
        if (CHAPTERS == null) CHAPTERS = build();
        // The same cached list is returned for every call after the first.
        return CHAPTERS;
    }

    /**
     * Scans the twelve chapters linearly. That is cheap at this size and keeps no second index
     * that could drift out of sync with build().
     */
    public static Chapter chapter(Hint.Chapter id) {
        // Ids are compared by reference with ==. The first chapter whose id matches wins, so if
        // two chapters were ever given the same id, only the earlier one could be reached.
        for (Chapter c : chapters()) if (c.id() == id) return c;
        // An id that matches no chapter, including null, yields the first entry (START) instead of
        // null, so callers always receive a chapter. For example, chapter(Hint.Chapter.LAB)
        // returns the sixth entry, while chapter(null) returns START.
        return chapters().getFirst();
    }

    /**
     * The list order here defines the order returned by chapters() and the fallback used by
     * chapter(), so moving START away from the front changes which chapter unmatched ids resolve
     * to. List.of rejects null elements and produces immutable lists, so a null key, goal or
     * element anywhere in this tree fails at build time. Nested pages and element lists can
     * likewise never be modified after construction.
     */
    private static List<Chapter> build() {
        // This supplier calls ModItems.seedPacket(WHEATLINE) anew on each get() and does not cache
        // the item. It is used only by the START chapter's Recipe.
        Supplier<Item> wheat = () -> ModItems.seedPacket(CropSpecies.WHEATLINE);
        // The maize seed-packet supplier is shared by two flows. The POLLINATION flow wraps it
        // three times after the brush, and the LAB flow wraps it once before paper, giving four
        // stacks in each flow.
        Supplier<Item> maize = () -> ModItems.seedPacket(CropSpecies.MAIZE);

        // In each Flow, the labels list is one entry shorter than the stacks list because a
        // caption sits between consecutive steps. POLLINATION and LAB have four stacks and three
        // labels, and PROCESSING has three stacks and two labels. Goals mix Milestones constants
        // with literal strings, and "read_the_code" appears in both GENES and LAB. The vanilla
        // Items.PAPER and the soybean produce call are wrapped in lambdas because they are not
        // already suppliers.
        return List.of(
            new Chapter(Hint.Chapter.START, Texts.CH_START, Icons.Icon.SEED, -12590904,
                List.of(
                    new Goal(Milestones.PLANTED, Texts.GOAL_PLANTED),
                    new Goal(Milestones.HARVESTED, Texts.GOAL_HARVESTED)),
                List.of(
                    new Page(Texts.P_START_1_T, List.of(
                        new Para(Texts.P_START_1_A),
                        new Diagram(Diagrams.Kind.HELIX, 50),
                        new Para(Texts.P_START_1_B))),
                    new Page(Texts.P_START_2_T, List.of(
                        new Para(Texts.P_START_2_A),
                        new Recipe(wheat),
                        new Para(Texts.P_START_2_B))),
                    new Page(Texts.P_START_3_T, List.of(
                        new Showcase(List.of(ModItems.HAND_LENS, ModItems.SOIL_PROBE,
                            ModItems.POLLINATION_BRUSH, ModItems.ISOLATION_BAG,
                            ModItems.GENOME_CARD, ModItems.FIELD_MANUAL)),
                        new Para(Texts.P_START_3_A),
                        new Tip(Texts.P_START_3_TIP))))),

            new Chapter(Hint.Chapter.GENES, Texts.CH_GENES, Icons.Icon.HELIX, -1453446,
                List.of(
                    new Goal("read_the_code", Texts.GOAL_READ),
                    new Goal("dominant", Texts.GOAL_DOMINANT)),
                List.of(
                    new Page(Texts.P_GENES_1_T, List.of(
                        new Diagram(Diagrams.Kind.GENES, 92),
                        new Para(Texts.P_GENES_1_A))),
                    new Page(Texts.P_GENES_2_T, List.of(
                        new Diagram(Diagrams.Kind.DOMINANCE, 62),
                        new Para(Texts.P_GENES_2_A))),
                    new Page(Texts.P_GENES_3_T, List.of(
                        new Para(Texts.P_GENES_3_A),
                        new Showcase(List.of(ModItems.WILD_SEED, ModItems.MUTAGEN_VIAL,
                            ModItems.CANOPY_KEY)),
                        new Tip(Texts.P_GENES_3_TIP))))),

            new Chapter(Hint.Chapter.POLLINATION, Texts.CH_POLLINATION, Icons.Icon.WIND,
                -10690422,
                List.of(
                    new Goal(Milestones.FLOWERING, Texts.GOAL_FLOWERING),
                    new Goal("first_cross", Texts.GOAL_FIRST_CROSS),
                    new Goal("true_line", Texts.GOAL_TRUE_LINE)),
                List.of(
                    new Page(Texts.P_POLL_1_T, List.of(
                        new Diagram(Diagrams.Kind.WIND, 58),
                        new Para(Texts.P_POLL_1_A),
                        new Para(Texts.P_POLL_1_B))),
                    new Page(Texts.P_POLL_2_T, List.of(
                        new Flow(List.of(
                            stack(ModItems.POLLINATION_BRUSH), stack(maize), stack(maize),
                            stack(maize)),
                            List.of(Texts.DG_COLLECT, Texts.DG_APPLY, Texts.DG_HARVEST)),
                        new Para(Texts.P_POLL_2_A),
                        new Recipe(ModItems.POLLINATION_BRUSH))),
                    new Page(Texts.P_POLL_3_T, List.of(
                        new Diagram(Diagrams.Kind.PUNNETT, 82),
                        new Para(Texts.P_POLL_3_A))))),

            new Chapter(Hint.Chapter.SOIL, Texts.CH_SOIL, Icons.Icon.GRID, -1596347,
                List.of(new Goal("rotation", Texts.GOAL_ROTATION)),
                List.of(
                    new Page(Texts.P_SOIL_1_T, List.of(
                        new Diagram(Diagrams.Kind.PH, 70),
                        new Para(Texts.P_SOIL_1_A))),
                    new Page(Texts.P_SOIL_2_T, List.of(
                        new Diagram(Diagrams.Kind.NPK, 48),
                        new Para(Texts.P_SOIL_2_A),
                        new Showcase(List.of(ModItems.COMPOST, ModItems.NUTRIENT_BLEND_N,
                            ModItems.NUTRIENT_BLEND_P, ModItems.NUTRIENT_BLEND_K,
                            ModItems.LIME_POWDER, ModItems.SULFUR_POWDER)))),
                    new Page(Texts.P_SOIL_3_T, List.of(
                        new Para(Texts.P_SOIL_3_A),
                        new Recipe(ModItems.COMPOST_BIN),
                        new Showcase(List.of(ModItems.LIME_HOPPER, ModItems.SULFUR_HOPPER,
                            ModItems.NUTRIENT_SPREADER, ModItems.IRRIGATION_LINE,
                            ModItems.SPRINKLER)))))),

            new Chapter(Hint.Chapter.BLIGHT, Texts.CH_BLIGHT, Icons.Icon.SPORE,
                -2068417,
                List.of(
                    new Goal(Milestones.BLIGHT, Texts.GOAL_BLIGHT),
                    new Goal("resistant", Texts.GOAL_RESISTANT)),
                List.of(
                    new Page(Texts.P_BLIGHT_1_T, List.of(
                        new Diagram(Diagrams.Kind.BLIGHT, 72),
                        new Para(Texts.P_BLIGHT_1_A))),
                    new Page(Texts.P_BLIGHT_2_T, List.of(
                        new Para(Texts.P_BLIGHT_2_A),
                        new Showcase(List.of(ModItems.ISOLATION_SCREEN, ModItems.BURN_PAN,
                            ModItems.BLIGHT_SAMPLE)),
                        new Tip(Texts.P_BLIGHT_2_TIP))))),

            new Chapter(Hint.Chapter.LAB, Texts.CH_LAB, Icons.Icon.FLASK, -12590904,
                List.of(
                    new Goal("read_the_code", Texts.GOAL_READ),
                    new Goal("banked", Texts.GOAL_BANKED)),
                List.of(
                    new Page(Texts.P_LAB_1_T, List.of(
                        new Flow(List.of(
                            stack(maize), () -> new ItemStack(Items.PAPER),
                            stack(ModItems.GENOME_LAB), stack(ModItems.GENOME_CARD)),
                            List.of(Texts.DG_AND, Texts.DG_INSERT, Texts.DG_PRINTS)),
                        new Para(Texts.P_LAB_1_A),
                        new Recipe(ModItems.GENOME_LAB))),
                    new Page(Texts.P_LAB_2_T, List.of(
                        new Diagram(Diagrams.Kind.CARD, 40),
                        new Para(Texts.P_LAB_2_A),
                        new Tip(Texts.P_LAB_2_TIP))),
                    new Page(Texts.P_LAB_3_T, List.of(
                        new Para(Texts.P_LAB_3_A),
                        new Showcase(List.of(ModItems.SEED_BANK, ModItems.SEED_VAULT_DRAWER,
                            ModItems.FIELD_NOTEBOOK, ModItems.PEDIGREE_SHEET,
                            ModItems.TRIAL_TAG, ModItems.TRIAL_MARKER)),
                        new Recipe(ModItems.SEED_BANK))))),

            new Chapter(Hint.Chapter.GREENHOUSE, Texts.CH_GREENHOUSE, Icons.Icon.THERMO,
                -10962689,
                List.of(new Goal("out_of_season", Texts.GOAL_OUT_OF_SEASON)),
                List.of(
                    new Page(Texts.P_GREEN_1_T, List.of(
                        new Diagram(Diagrams.Kind.GREENHOUSE, 66),
                        new Para(Texts.P_GREEN_1_A))),
                    new Page(Texts.P_GREEN_2_T, List.of(
                        new Para(Texts.P_GREEN_2_A),
                        new Showcase(List.of(ModItems.CLIMATE_CONTROLLER, ModItems.GREENHOUSE_PANE,
                            ModItems.GROW_LIGHT, ModItems.HUMIDIFIER, ModItems.DEHUMIDIFIER)),
                        new Recipe(ModItems.CLIMATE_CONTROLLER))))),

            new Chapter(Hint.Chapter.MUTATION, Texts.CH_MUTATION, Icons.Icon.SPLIT,
                -4690945,
                List.of(
                    new Goal("mutant", Texts.GOAL_MUTANT),
                    new Goal("grafted", Texts.GOAL_GRAFTED)),
                List.of(
                    new Page(Texts.P_MUT_1_T, List.of(
                        new Diagram(Diagrams.Kind.MUTATION, 44),
                        new Para(Texts.P_MUT_1_A),
                        new Recipe(ModItems.MUTAGEN_CHAMBER))),
                    new Page(Texts.P_MUT_2_T, List.of(
                        new Diagram(Diagrams.Kind.GRAFT, 62),
                        new Para(Texts.P_MUT_2_A))))),

            new Chapter(Hint.Chapter.CANOPY, Texts.CH_CANOPY, Icons.Icon.PORTAL,
                -7350166,
                List.of(
                    new Goal("canopy", Texts.GOAL_CANOPY),
                    new Goal("wild_blood", Texts.GOAL_WILD_BLOOD)),
                List.of(
                    new Page(Texts.P_CANOPY_1_T, List.of(
                        new Diagram(Diagrams.Kind.CANOPY, 62),
                        new Para(Texts.P_CANOPY_1_A),
                        new Recipe(ModItems.CANOPY_KEY))),
                    new Page(Texts.P_CANOPY_2_T, List.of(
                        new Diagram(Diagrams.Kind.BACKCROSS, 64),
                        new Para(Texts.P_CANOPY_2_A))))),

            new Chapter(Hint.Chapter.MARKET, Texts.CH_MARKET, Icons.Icon.GRID, -8658821,
                List.of(
                    new Goal(Milestones.PRIME, Texts.GOAL_PRIME),
                    new Goal("first_sale", Texts.GOAL_FIRST_SALE),
                    new Goal("first_contract", Texts.GOAL_FIRST_CONTRACT)),
                List.of(
                    new Page(Texts.P_MARKET_1_T, List.of(
                        new Diagram(Diagrams.Kind.GRADES, 52),
                        new Para(Texts.P_MARKET_1_A),
                        new Tip(Texts.P_MARKET_1_TIP))),
                    new Page(Texts.P_MARKET_2_T, List.of(
                        new Para(Texts.P_MARKET_2_A),
                        new Diagram(Diagrams.Kind.MARKET, 52),
                        new Recipe(ModItems.PRODUCE_EXCHANGE))),
                    new Page(Texts.P_MARKET_3_T, List.of(
                        new Para(Texts.P_MARKET_3_A),
                        new Showcase(List.of(ModItems.CONTRACT_BOARD, ModItems.CANOPY_RESIN,
                            ModItems.EDIT_REAGENT, ModItems.GENE_EDITOR_BLUEPRINT)),
                        new Recipe(ModItems.CONTRACT_BOARD))))),

            new Chapter(Hint.Chapter.PROCESSING, Texts.CH_PROCESSING, Icons.Icon.SPLIT,
                -1596347,
                List.of(
                    new Goal(Milestones.PROCESSED, Texts.GOAL_PROCESSED),
                    new Goal("ration", Texts.GOAL_RATION)),
                List.of(
                    new Page(Texts.P_PROC_1_T, List.of(
                        new Flow(List.of(
                            stack(() -> ModItems.produce(CropSpecies.SOYBEAN)),
                            stack(ModItems.PROCESSING_STATION), stack(ModItems.SOY_OIL)),
                            List.of(Texts.DG_INSERT, Texts.DG_PRESSES)),
                        new Para(Texts.P_PROC_1_A),
                        new Recipe(ModItems.PROCESSING_STATION))),
                    new Page(Texts.P_PROC_2_T, List.of(
                        new Para(Texts.P_PROC_2_A),
                        new Showcase(List.of(ModItems.FIELD_MEAL, ModItems.STARCH,
                            ModItems.BIOPLASTIC, ModItems.SOY_OIL, ModItems.LINEN_CANVAS,
                            ModItems.PICKLED_BRASSICA, ModItems.GOURD_PUREE,
                            ModItems.BIOFUEL_CAKE)),
                        new Tip(Texts.P_PROC_2_TIP))),
                    new Page(Texts.P_PROC_3_T, List.of(
                        new Para(Texts.P_PROC_3_A),
                        new Showcase(List.of(ModItems.RATION_PACK, ModItems.LINEN_CANVAS)),
                        new Para(Texts.P_PROC_3_B))))),

            new Chapter(Hint.Chapter.MASTERY, Texts.CH_MASTERY, Icons.Icon.SHIELD,
                -1453446,
                List.of(
                    new Goal("atlas_tier_1", Texts.GOAL_ATLAS),
                    new Goal("gene_edit", Texts.GOAL_GENE_EDIT),
                    new Goal("gold_ribbon", Texts.GOAL_GOLD_RIBBON),
                    new Goal("show_record", Texts.GOAL_SHOW_RECORD)),
                List.of(
                    new Page(Texts.P_MASTERY_1_T, List.of(
                        new Diagram(Diagrams.Kind.ATLAS, 80),
                        new Para(Texts.P_MASTERY_1_A))),
                    new Page(Texts.P_MASTERY_2_T, List.of(
                        new Para(Texts.P_MASTERY_2_A),
                        new Showcase(List.of(ModItems.GENE_EDITOR, ModItems.EDIT_REAGENT,
                            ModItems.GENE_EDITOR_BLUEPRINT)),
                        new Recipe(ModItems.GENE_EDITOR))),
                    new Page(Texts.P_MASTERY_3_T, List.of(
                        new Para(Texts.P_MASTERY_3_A),
                        new Showcase(List.of(ModItems.SHOW_BENCH, ModItems.RIBBON_BRONZE,
                            ModItems.RIBBON_SILVER, ModItems.RIBBON_GOLD)),
                        new Recipe(ModItems.SHOW_BENCH))))));
    }
}
