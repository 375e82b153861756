/*
 * Tests the handheld field items on the shared test player: the soil probe and its rover, the hand
 * lens, the field notebook and pedigree sheet, the trial tag, the genome card, and produce and
 * ration packs as food. Each test builds its plot in TestGame.area(), uses items through
 * TestGame.use or by calling Item.use directly, and reads the outcome from the chat and overlay
 * messages the player has recorded. The player is shared, so tests put back what they change, such
 * as held items, yaw, crouching, the open menu and effects.
 */
package com.ixnorio.item;

import static com.ixnorio.world.Field.HARDY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import com.ixnorio.TestGame;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.blockentity.TrialMarkerBlockEntity;
import com.ixnorio.component.CardData;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.Nutrient;
import com.ixnorio.entity.SoilProbeRoverEntity;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.mastery.AlleleAtlas;
import com.ixnorio.menu.GenomeCardMenu;
import com.ixnorio.processing.RationData;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.CrossLog;
import com.ixnorio.world.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class FieldItemsTest {
    /**
     * The same player serves every test, so anything left on it carries into the next test.
     */
    static ServerPlayer player() {
        return TestGame.player();
    }

    static String lastChat() {
        // The newest system chat line; List.getLast throws if none has arrived.
        return player().systemMessages().getLast().getString();
    }

    static String lastOverlay() {
        return player().overlayMessages().getLast().getString();
    }

    /** A sneak-use: the player crouches for one click. */
    static void sneakUse(BlockPos pos, ItemStack stack) {
        // The finally block makes sure the shared player stops crouching even if the use throws.
        player().setShiftKeyDown(true);
        try {
            TestGame.use(pos, stack);
        } finally {
            player().setShiftKeyDown(false);
        }
    }

    @Test
    void theSoilProbeReadsTheSoilUnderACropAndSneakUseSendsOutTheRover() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();
        // The soil block entity sits at pos itself, as the cast below expects, and the crop at
        // crop.getBlockPos().
        CropBlockEntity crop = Field.plant(pos, CropSpecies.WHEATLINE, HARDY, 0L);
        ManagedSoilBlockEntity soil = (ManagedSoilBlockEntity) level.getBlockEntity(pos);
        soil.set(Nutrient.POTASSIUM, 41.6f);
        soil.setPh(5.25f);
        ItemStack probe = new ItemStack(ModItems.SOIL_PROBE.get());
        TestGame.use(crop.getBlockPos(), probe);
        // Potassium 41.6 is rounded to 42 and pH keeps two decimals; nitrogen and phosphorus show
        // 60 on this freshly planted plot.
        assertEquals("Soil: N 60  P 60  K 42  pH 5.25  moisture 7/7", lastChat());
        level.setBlock(pos.east(2), ModBlocks.DEPLETED_SOIL.get().defaultBlockState(), 3);
        TestGame.use(pos.east(2), probe);
        // Depleted soil gives a single advice line instead of readings.
        assertEquals("Depleted soil. Work Compost into it to bring it back.", lastChat());

        player().setYRot(-90f); // facing east
        // Sneaking turns the probe's use into a rover launch; one rover appears around the block
        // above the clicked one, heading the way the player faces.
        sneakUse(pos.east(2), probe);
        assertEquals("Soil Probe Rover deployed, heading east.", lastChat());
        List<SoilProbeRoverEntity> rovers = level.getEntitiesOfClass(SoilProbeRoverEntity.class,
                new AABB(pos.east(2).above()).inflate(1));
        assertEquals(1, rovers.size());
        assertEquals(Direction.EAST, rovers.getFirst().heading());
        // Puts the shared player's yaw back to 0.
        player().setYRot(0f);
    }

    @Test
    void theHandLensReadsEachGeneAndTheStatusOfACrop() {
        BlockPos pos = TestGame.area();
        CropBlockEntity crop = Field.plant(pos, CropSpecies.MAIZE, HARDY, 0L);
        // Field.boneMeal with 3 leaves the maize at growth 1 of 6, which the lens reports as
        // Seedling.
        Field.boneMeal(crop.getBlockPos(), 3);
        // Messages are read from this index onward, so only the lens's own output is counted.
        int before = player().systemMessages().size();
        TestGame.use(crop.getBlockPos(), new ItemStack(ModItems.HAND_LENS.get()));
        List<Component> said = player().systemMessages().subList(before, player().systemMessages().size());
        // One header line, one line per gene in Gene.VALUES order, then one status line, which
        // puts each gene at index 1 + its ordinal.
        assertEquals(2 + Gene.VALUES.length, said.size());
        assertEquals("Maize, Seedling (growth 1/6)", said.getFirst().getString());
        assertEquals("Blight Resistance: " + Gene.BLIGHT_RESISTANCE.format(crop.phenotype().get(Gene.BLIGHT_RESISTANCE)),
                said.get(1 + Gene.BLIGHT_RESISTANCE.ordinal()).getString());
        assertEquals("Pollinated: No  Blighted: No  Grafted: No", said.getLast().getString());
        // The block below is not a crop, so the lens answers on the overlay bar instead of in
        // chat.
        TestGame.use(pos.below(), new ItemStack(ModItems.HAND_LENS.get()));
        assertEquals("Use the Hand Lens on a crop.", lastOverlay());
    }

    @Test
    void theNotebookAndThePedigreeSheetTellOfAHarvestedCross() {
        // The lines are dated by game day: start clear of a day's end on the shared clock.
        int left = (int) (24000L - TestGame.level().getGameTime() % 24000L);
        // For example, at game time 47,800 only 200 ticks are left, so the clock moves to 48,000
        // and the whole test stays in day 2.
        if (left < 400) TestGame.tick(left);
        BlockPos pos = TestGame.area();
        CropBlockEntity mother = Field.toFlowering(Field.plant(pos, CropSpecies.WHEATLINE, null, 0L));
        CropBlockEntity father = Field.toFlowering(Field.plant(pos.east(), CropSpecies.WHEATLINE, null, 0L));
        ItemStack brush = new ItemStack(ModItems.POLLINATION_BRUSH.get());
        // Father first, then mother; the log line below reads mother x father.
        TestGame.use(father.getBlockPos(), brush);
        TestGame.use(mother.getBlockPos(), brush);
        Field.boneMeal(mother.getBlockPos(), 4);
        player().gameMode.destroyBlock(mother.getBlockPos());
        // The first Wheatline seed packet among the mother's drops; orElseThrow fails the test if
        // no packet dropped.
        ItemStack seed = Field.dropsAround(mother.getBlockPos()).stream()
                .filter(stack -> stack.is(ModItems.seedPacket(CropSpecies.WHEATLINE))).findFirst().orElseThrow();
        long line = seed.get(ModDataComponents.LINEAGE.get());

        ItemStack notebook = new ItemStack(ModItems.FIELD_NOTEBOOK.get());
        int before = player().systemMessages().size();
        player().setItemInHand(InteractionHand.MAIN_HAND, notebook);
        // Calling Item.use directly skips the block click, since the notebook works from the hand.
        notebook.getItem().use(TestGame.level(), player(), InteractionHand.MAIN_HAND);
        List<CrossLog.Entry> log = player().getData(ModAttachments.CROSS_LOG).entries();
        CrossLog.Entry entry = log.getLast();
        // Six entries per page, so the page count is the ceiling of size / 6: for example 7
        // entries give (7 + 5) / 6 = 2 pages. The next line is the newest entry, the last one in
        // the log.
        assertEquals("Cross log, page 1 of " + (log.size() + 5) / 6 + " (newest first)",
                player().systemMessages().get(before).getString());
        assertEquals("Day " + TestGame.level().getGameTime() / 24000L + ", Wheatline (brush): " + mother.genome().toHex()
                + " x " + father.genome().toHex() + " gave " + String.join(", ", entry.offspring()),
                player().systemMessages().get(before + 1).getString());

        ItemStack sheet = new ItemStack(ModItems.PEDIGREE_SHEET.get());
        player().setItemInHand(InteractionHand.MAIN_HAND, sheet);
        sheet.getItem().use(TestGame.level(), player(), InteractionHand.MAIN_HAND);
        // Without a seed packet in the off hand, the sheet stays unbound and says so.
        assertEquals("Hold a seed packet in your other hand to bind the sheet to its line.", lastChat());
        player().setItemInHand(InteractionHand.OFF_HAND, seed);
        sheet.getItem().use(TestGame.level(), player(), InteractionHand.MAIN_HAND);
        player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // Binding copies the seed's lineage id onto the sheet.
        assertEquals(line, sheet.get(ModDataComponents.PEDIGREE_LINE.get()));
        before = player().systemMessages().size();
        // Bound, the sheet prints on its own; the printout is put together off the server thread.
        sheet.getItem().use(TestGame.level(), player(), InteractionHand.MAIN_HAND);
        // Polls for up to 10 seconds, ticking the server once and parking 1 ms each round, until
        // four new lines arrive; if they never arrive, the subList below fails the test.
        for (long end = System.nanoTime() + 10_000_000_000L;
                player().systemMessages().size() < before + 4 && System.nanoTime() < end; ) {
            TestGame.tick(1);
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000L);
        }
        long day = TestGame.level().getGameTime() / 24000L;
        // A header, the bound line as a cross, then each parent indented with a plus sign, all
        // dated the current day.
        assertEquals(List.of("Pedigree of line #" + line, "#" + line + " Wheatline, cross, day " + day,
                "  + #" + mother.lineage() + " Wheatline, natural, day " + day,
                "  + #" + father.lineage() + " Wheatline, natural, day " + day),
                player().systemMessages().subList(before, before + 4).stream().map(Component::getString).toList());
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void aTrialTagNumbersTheMarkerItIsUsedOn() {
        BlockPos pos = TestGame.area();
        TestGame.place(pos, ModItems.TRIAL_MARKER.get());
        TestGame.place(pos.east(), ModItems.TRIAL_MARKER.get());
        ItemStack tag = new ItemStack(ModItems.TRIAL_TAG.get());
        // An unnamed tag labels the marker "Trial" and starts counting at 1.
        TestGame.use(pos, tag);
        assertEquals("Trial #1", lastOverlay());
        // Renaming the tag changes the label but not the count, which continues from the tag's own
        // counter: 2 for this marker, 3 for the next.
        tag.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, Component.literal("Drought rows"));
        TestGame.use(pos.east(), tag);
        assertEquals("Drought rows #2", lastOverlay());
        TrialMarkerBlockEntity marker = (TrialMarkerBlockEntity) TestGame.level().getBlockEntity(pos.east());
        assertEquals("Drought rows", marker.label());
        assertEquals(2, marker.number());
        assertEquals(3, TrialTagItem.nextNumber(tag));
    }

    @Test
    void aGenomeCardOpensItsMenuAndRecordsItsAllelesButABlankOneDoesNothing() {
        ServerPlayer player = player();
        // Starts with no menu open, so the null check below shows that the blank card opens none.
        player.closeContainer();
        ItemStack blank = new ItemStack(ModItems.GENOME_CARD.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, blank);
        blank.getItem().use(TestGame.level(), player, InteractionHand.MAIN_HAND);
        assertNull(player.containerMenu);

        // The HARDY genome with MUTATION_RATE set to alleles 0 and 4.
        Genome genome = HARDY.withGene(Gene.MUTATION_RATE, 0, 4);
        ItemStack card = new ItemStack(ModItems.GENOME_CARD.get());
        CardData data = new CardData(Optional.of(CropSpecies.SOYBEAN.key()), Optional.of(genome), Optional.empty(), 3L);
        card.set(ModDataComponents.CARD.get(), data);
        player.setItemInHand(InteractionHand.MAIN_HAND, card);
        card.getItem().use(TestGame.level(), player, InteractionHand.MAIN_HAND);
        // The opened menu carries the same card data, and using the card records its alleles in
        // the player's atlas: the changed MUTATION_RATE allele 4 and YIELD allele 1.
        assertEquals(data, assertInstanceOf(GenomeCardMenu.class, player.containerMenu).card());
        var table = Catalog.get(TestGame.level()).table();
        assertTrue(AlleleAtlas.knows(player, table.get(Gene.MUTATION_RATE, 4).id()));
        assertTrue(AlleleAtlas.knows(player, table.get(Gene.YIELD, 1).id()));
        player.closeContainer();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void primeProduceAndRationPacksFeedAndHeal() {
        ServerPlayer player = player();
        // Clears effects left by other tests and sets hunger to 10, so the gain and the effect
        // list below are exact.
        player.removeAllEffects();
        player.getFoodData().setFoodLevel(10);
        // Two prime maize, so one is left in hand after eating.
        ItemStack maize = GradeLogic.apply(new ItemStack(ModItems.produce(CropSpecies.MAIZE), 2), Grade.PRIME);
        player.setItemInHand(InteractionHand.MAIN_HAND, maize);
        // The food level and stack count change right after use, with no ticking, so eating
        // completes within this call.
        maize.getItem().use(TestGame.level(), player, InteractionHand.MAIN_HAND);
        // Prime produce is more filling than maize's 3.
        assertEquals(10 + Math.round(3 * Grade.PRIME.foodMultiplier()), player.getFoodData().getFoodLevel());
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        MobEffectInstance regeneration = player.getActiveEffects().getFirst();
        assertEquals(MobEffects.REGENERATION, regeneration.getEffect());
        assertEquals(ProduceItem.PRIME_REGENERATION_TICKS, regeneration.getDuration());
        // Wheatline is not eaten raw.
        ItemStack wheat = new ItemStack(ModItems.produce(CropSpecies.WHEATLINE));
        player.setItemInHand(InteractionHand.MAIN_HAND, wheat);
        wheat.getItem().use(TestGame.level(), player, InteractionHand.MAIN_HAND);
        // Using raw Wheatline leaves the stack at 1.
        assertEquals(1, wheat.getCount());

        // Three species at grade B: strength 2 + 1 + 1 = 4 gives Regeneration 320 ticks and Absorption.
        player.removeAllEffects();
        ItemStack ration = new ItemStack(ModItems.RATION_PACK.get());
        ration.set(ModDataComponents.RATION.get(), new RationData(List.of(CropSpecies.MAIZE.key(),
                CropSpecies.TUBER.key(), CropSpecies.GOURD.key()), Grade.B));
        player.setItemInHand(InteractionHand.MAIN_HAND, ration);
        ration.getItem().use(TestGame.level(), player, InteractionHand.MAIN_HAND);
        assertEquals(List.of(MobEffects.REGENERATION, MobEffects.ABSORPTION),
                player.getActiveEffects().stream().map(MobEffectInstance::getEffect).toList());
        // The effects come in the order asserted above, so getFirst is Regeneration, at 80 ticks
        // per point of strength.
        assertEquals(80 * 4, player.getActiveEffects().getFirst().getDuration());
        player.removeAllEffects();
        // Clears the effects and the hand so the shared player starts clean in later tests.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
