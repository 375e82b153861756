/*
 * Checks the mod's recipe-viewer (JEI) and block-tooltip (Jade) integrations as they run inside
 * test hosts, against the server data and config they should mirror. A client joins once before
 * all tests and both hosts start after it. The client, jei and jade fields are shared by every
 * test, and the JEI host is stopped after the last one. Recipe layouts and catalysts are compared
 * with the loaded recipe manager and a data-map file read from the classpath. Clicks on the mod's
 * screens must open the matching category. Jade's lines for crops, a processing station, blocks
 * without block entities and an oiled machine are rebuilt from the same config and world values
 * the code under test uses.
 */
package com.ixnorio.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.client.screen.GeneEditorScreen;
import com.ixnorio.client.screen.MutagenChamberScreen;
import com.ixnorio.client.screen.ProcessingStationScreen;
import com.ixnorio.client.screen.ShowBenchScreen;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModCreativeTabs;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModRecipes;
import com.ixnorio.util.Texts;
import com.ixnorio.world.Field;

import com.ixnorio.client.ClientGame;

import host.Client;
import host.Jade;
import host.Jei;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JEI and Jade plugins in their hosts: the client joins, then JEI and Jade start, as in the game. */
class PluginsTest {
    /**
     * Shared by all tests; set once in join.
     */
    private static Client client;
    private static Jei jei;
    private static Jade jade;

    @BeforeAll
    static void join() throws Exception {
        client = ClientGame.client();
        jei = Jei.start();
        jade = Jade.start();
    }

    @AfterAll
    static void leave() {
        jei.stop();
    }

    /** What Jade shows for pos once the client has the server's latest changes. */
    private static List<String> look(BlockPos pos) {
        // Every Jade check below goes through here, so a block changed on the server just before
        // the call is still seen.
        client.clientTick();
        return jade.look(client.serverPlayer(), client.level(), client.player(), pos).lines();
    }

    private static String item(ItemStack stack) {
        // Renders a stack as its count and registry id, for example "3 cultivar:soybean_pod", so
        // lists of stacks compare as plain strings.
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    @Test
    void theProcessingCategoryShowsTheDataPacksRecipesWithCountsAndTime() {
        // The expected count comes from the recipe manager, so recipes added by data packs do not
        // break the test.
        int loaded = TestGame.server().getRecipeManager().recipeMap().byType(ModRecipes.PROCESSING.get()).size();
        List<Object> recipes = jei.recipes("cultivar:processing");
        assertEquals(loaded, recipes.size());
        Jei.Layout soyOil = null;
        // Scans every layout and keeps the one whose first output is soy oil, so the test does not
        // depend on recipe order.
        for (int i = 0; i < recipes.size(); i++) {
            Jei.Layout layout = jei.layout("cultivar:processing", i);
            if (layout.outputs().getFirst().stacks().getFirst().is(ModItems.SOY_OIL.get())) soyOil = layout;
        }
        // processing/soy_oil.json: 3 soybean pods make 1 soy oil in 200 ticks.
        assertEquals(List.of("3 cultivar:soybean_pod"), soyOil.inputs().getFirst().stacks().stream().map(PluginsTest::item).toList());
        assertEquals(List.of("1 cultivar:soy_oil"), soyOil.outputs().getFirst().stacks().stream().map(PluginsTest::item).toList());
        // The time is the recipe's ticks divided by the speed multiplier, then by 20 ticks per
        // second. With a multiplier of 1.0, 200 ticks show as "20.0 s". Locale.ROOT keeps the
        // decimal separator a dot.
        String seconds = String.format(java.util.Locale.ROOT, "%.1f s", 200 / CultivarConfig.PROCESSING_SPEED_MULTIPLIER.get() / 20);
        assertEquals(List.of(seconds, "The goods keep the produce's grade."), soyOil.texts().getFirst().lines());
        // JEI's item list comes from the creative tabs the client built: the mod's lists every item once, in order.
        assertEquals(ModItems.ITEMS.getEntries().stream().map(DeferredHolder::get).toList(),
                ModCreativeTabs.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList());
        // The tab's icon is the seed packet of the named species.
        assertTrue(ModCreativeTabs.TAB.get().getIconItem().is(ModItems.seedPacket(CropSpecies.WHEATLINE)));
    }

    @Test
    void jadeReadsAPlantedCropsStageLimitAndGrowthFromTheWorld() {
        BlockPos soil = TestGame.area();
        CropBlockEntity crop = Field.plant(soil, CropSpecies.SOYBEAN, Field.HARDY, 3L);
        // Grows in steps of 50 ticks, at most 20 times, until the crop leaves stage 0. This makes
        // sure the stage is above 0 before the roof goes on.
        for (int i = 0; i < 20 && CultivarCropBlock.stage(TestGame.level().getBlockState(soil.above())) == 0; i++) {
            Field.grow(50);
        }
        // A roof two blocks up leaves the crop in the dark.
        TestGame.level().setBlock(soil.above(3), Blocks.STONE.defaultBlockState(), 3);
        // Runs more growth under the roof. The stage read afterwards is wherever the crop stopped.
        Field.grow(250);
        int stage = CultivarCropBlock.stage(TestGame.level().getBlockState(soil.above()));
        int perStage = Catalog.get(TestGame.level()).species(crop.speciesKey()).ticksPerStage();
        // The percentage counts finished stages plus the fraction of the current stage, capped at
        // 1, out of six stages. For example, stage 2 with half its ticks done gives (2 + 0.5) / 6
        // = 41.7%, which rounds to 42.
        int percent = Math.round((stage + Math.min(1f, crop.progress() / perStage)) / 6f * 100f);
        assertTrue(stage > 0 && stage < 6, "the crop grew, then stopped in the dark");
        // The bar has ten cells, with one '#' per ten percent after rounding. At 42% that is four
        // '#' and six '-'.
        String bar = "[" + "#".repeat(Math.round(percent / 10f)) + "-".repeat(10 - Math.round(percent / 10f)) + "] " + percent + "%";
        // Stages are counted from 0 in the block state but displayed from 1, out of 7.
        assertEquals(List.of("Stage " + (stage + 1) + "/7: " + Texts.stage(stage).getString(), "Held back by too little light",
                "A Hand Lens reads its genes", bar), look(soil.above()));
        TestGame.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HAND_LENS.get()));
        assertFalse(look(soil.above()).contains("A Hand Lens reads its genes"), "a held lens drops the hint");
    }

    @Test
    void jadeReadsAWorkingProcessingStationsBatchGradeAndProgress() {
        BlockPos pos = TestGame.area();
        TestGame.place(pos, ModBlocks.PROCESSING_STATION.get());
        TestGame.use(pos, ItemStack.EMPTY);
        AbstractContainerMenu menu = TestGame.player().containerMenu;
        // Seven grade-B soybean pods are placed in slot 0 by carrying them and clicking, the same
        // way a player would.
        menu.setCarried(GradeLogic.apply(new ItemStack(ModItems.produce(CropSpecies.SOYBEAN), 7), Grade.B));
        menu.clicked(0, 0, ClickType.PICKUP, TestGame.player());
        TestGame.tick(60);
        // The expected percentage is 60 ticks scaled by the speed multiplier, over the recipe's
        // 200 ticks. At 1.0 that is 30%, which gives three '#'. Here the cell count is truncated
        // by the int casts rather than rounded.
        long percent = Math.round(60 * CultivarConfig.PROCESSING_SPEED_MULTIPLIER.get() / 200 * 100);
        assertEquals(List.of("3 × Soybean Pod → 1 × Soy Oil", "Grade B kept",
                "[" + "#".repeat((int) (percent / 10)) + "-".repeat(10 - (int) (percent / 10)) + "] " + percent + "%"), look(pos));
        // Closes the menu so that later tests using the shared player start with none open.
        TestGame.player().closeContainer();
    }

    @Test
    void catalystsClickAreasMarketEntriesAndJadesSilenceAndBoostLineFollowTheirSources() throws Exception {
        // Maps each category path to the single item expected as its catalyst. The ration category
        // uses the vanilla crafting table.
        Map<String, ItemLike> stations = Map.ofEntries(Map.entry("processing", ModItems.PROCESSING_STATION.get()),
                Map.entry("composting", ModItems.COMPOST_BIN.get()), Map.entry("ration", Items.CRAFTING_TABLE),
                Map.entry("genome_lab", ModItems.GENOME_LAB.get()), Map.entry("mutagen_chamber", ModItems.MUTAGEN_CHAMBER.get()),
                Map.entry("thermal_shock_unit", ModItems.THERMAL_SHOCK_UNIT.get()), Map.entry("burn_pan", ModItems.BURN_PAN.get()),
                Map.entry("gene_editor", ModItems.GENE_EDITOR.get()), Map.entry("show_bench", ModItems.SHOW_BENCH.get()),
                Map.entry("produce_exchange", ModItems.PRODUCE_EXCHANGE.get()), Map.entry("contract_supplies", ModItems.CONTRACT_BOARD.get()));
        // The category sets must be equal, so an extra or missing catalyst category fails here
        // before any per-category check runs.
        assertEquals(stations.keySet(), jei.catalysts.keySet().stream().map(Identifier::getPath).collect(Collectors.toSet()));
        stations.forEach((type, station) -> assertEquals(List.of("1 " + BuiltInRegistries.ITEM.getKey(station.asItem())),
                jei.catalysts.get(Identifier.parse("cultivar:" + type)).stream().map(PluginsTest::item).toList(), type));

        // The screen the player's click opens takes JEI's click into its category; a click beside the area does nothing.
        BlockPos station = TestGame.area();
        TestGame.place(station, ModBlocks.PROCESSING_STATION.get());
        TestGame.use(station, ItemStack.EMPTY);
        client.clientTick();
        Class<?> screen = assertInstanceOf(ProcessingStationScreen.class, client.screen()).getClass();
        // A click at (100, 50) falls inside the processing screen's area, and one at (20, 20)
        // falls outside it.
        assertTrue(jei.click(screen, 100, 50));
        assertFalse(jei.click(screen, 20, 20));
        assertTrue(jei.click(MutagenChamberScreen.class, 100, 90) && jei.click(GeneEditorScreen.class, 200, 95)
                && jei.click(ShowBenchScreen.class, 50, 80));
        // The last four categories the JEI host was asked to show are in click order, which shows
        // that each screen opened its own category.
        assertEquals(List.of("processing", "mutagen_chamber", "gene_editor", "show_bench"),
                jei.shown.subList(jei.shown.size() - 4, jei.shown.size()).stream().map(t -> t.getFirst().getPath()).toList());
        TestGame.player().closeContainer();

        // One market entry per item of the market_value data map, priced base x grade multiplier (gourd: 0.2).
        JsonObject values;
        // Reads the same data-map file the market uses, from the test classpath, so the expected
        // item set follows the data rather than a list kept in the test.
        try (var in = PluginsTest.class.getResourceAsStream("/data/cultivar/data_maps/item/market_value.json")) {
            values = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("values");
        }
        List<Object> market = jei.recipes("cultivar:produce_exchange");
        Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < market.size(); i++) {
            Jei.Layout entry = jei.layout("cultivar:produce_exchange", i);
            ItemStack sold = entry.inputs().getFirst().stacks().getFirst();
            shown.add(BuiltInRegistries.ITEM.getKey(sold.getItem()).toString());
            if (sold.is(ModItems.produce(CropSpecies.GOURD))) {
                // With a base of 0.20, the four grades print at 1.0, 1.6, 2.4 and 4.0 times base:
                // 0.20, 0.32, 0.48 and 0.80.
                assertEquals("C 0.20  B 0.32  A 0.48  Prime 0.80", entry.texts().getFirst().lines().getFirst());
            }
        }
        // The sets must be equal, so every data-map item has an entry. The size check below then
        // rules out any item appearing twice.
        assertEquals(values.keySet(), shown);
        assertEquals(values.size(), market.size());

        // Jade shows nothing for a vanilla block or for one of the mod's blocks without a block entity.
        BlockPos pane = TestGame.area();
        TestGame.place(pane, ModBlocks.GREENHOUSE_PANE.get());
        assertEquals(List.of(), look(pane.below()));
        assertEquals(List.of(), look(pane));

        // Soy oil used on a machine (sneaking, so the menu stays shut) shows its boost in seconds.
        TestGame.player().setShiftKeyDown(true);
        // Reuses the processing station placed earlier in this test.
        TestGame.use(station, new ItemStack(ModItems.SOY_OIL.get()));
        TestGame.player().setShiftKeyDown(false);
        // The configured boost ticks are divided by 20 to show seconds. The bar reads 0% because
        // nothing is being processed in the station.
        assertEquals(List.of("Oiled: " + CultivarConfig.SOY_OIL_BOOST_TICKS.get() / 20 + " s", "[----------] 0%"), look(station));
    }
}
