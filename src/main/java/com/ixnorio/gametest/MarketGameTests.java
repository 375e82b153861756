/*
 * Game tests for the market, processing, show-bench and gene-editor blocks, with each static
 * method driving one block entity directly rather than through player interaction. Each test
 * places its block at relative (1,1,1), loads slots with stacks from produce() or
 * HarvestLogic.seedStack, calls the entity's action or ticks it by hand, then passes each expected
 * outcome and a message to the shared check helper before helper.succeed(). Some state outlives a
 * single call: the server-wide MarketData holds prices and demand, the contract board keeps
 * per-slot progress and reputation, and the player's AlleleAtlas decides what the gene editor may
 * write.
 */
package com.ixnorio.gametest;

import static com.ixnorio.gametest.CultivarGameTests.HARDY;
import static com.ixnorio.gametest.CultivarGameTests.check;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.blockentity.GeneEditorBlockEntity;
import com.ixnorio.blockentity.ProcessingStationBlockEntity;
import com.ixnorio.blockentity.ProduceExchangeBlockEntity;
import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.market.Contract;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.market.MarketData;
import com.ixnorio.mastery.AlleleAtlas;
import com.ixnorio.mastery.Certificate;
import com.ixnorio.processing.RationData;
import com.ixnorio.processing.RationRecipe;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.HarvestLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;

/**
 * The harvest→market loop, end to end: produce leaves a field as a stamped
 * stack, the exchange pays its real grade, processing keeps that grade, and
 * contracts are met by grade.
 */
final class MarketGameTests {
    private MarketGameTests() {}

    /** Produce of a species, stamped by its quality like a harvest. */
    private static ItemStack produce(CropSpecies species, int count, Grade grade) {
        // Builds the species' produce item, then keeps the stack that GradeLogic.apply returns, so
        // callers always get the grade-stamped result rather than the bare stack.
        ItemStack stack = new ItemStack(ModItems.produce(species), count);
        return GradeLogic.apply(stack, grade);
    }

    /**
     * Totals emeralds over every inventory stack, so a payout split across several slots still
     * counts in full; an inventory with no emeralds gives 0.
     */
    private static int emeralds(ServerPlayer player) {
        int n = 0;
        for (ItemStack stack : player.getInventory()) {
            if (stack.is(Items.EMERALD)) n += stack.getCount();
        }
        return n;
    }

    /**
     * The exchange pays the real measured grade — prime earns its grade's
     * price multiplier over plain C produce — pays out in emeralds for
     * sellable crops only, and leaves non-produce in the crate.
     */
    static void exchangeSells(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.PRODUCE_EXCHANGE.get());
        ProduceExchangeBlockEntity exchange = helper.getBlockEntity(pos, ProduceExchangeBlockEntity.class);
        ServerLevel level = helper.getLevel();
        MarketData market = MarketData.get(level.getServer());

        // Both stacks are the same species and count, so any difference between their unit prices
        // comes from the grade alone.
        ItemStack prime = produce(CropSpecies.GOURD, 16, Grade.PRIME);
        ItemStack plain = produce(CropSpecies.GOURD, 16, Grade.C);
        float primeUnit = market.unitPrice(prime);
        float plainUnit = market.unitPrice(plain);
        // plainUnit is checked for being positive before the ratio is trusted, and the 0.001
        // tolerance absorbs float rounding in the multiplier.
        check(helper, plainUnit > 0f
                && Math.abs(primeUnit / plainUnit - Grade.PRIME.priceMultiplier()) < 0.001f,
            "Prime must sell for " + Grade.PRIME.priceMultiplier()
                + "x Grade C, got " + primeUnit + " vs " + plainUnit);

        Identifier gourd = BuiltInRegistries.ITEM.getKey(ModItems.produce(CropSpecies.GOURD));
        // Demand is read before the sale so the later check can show that selling lowered it.
        float demandBefore = market.demand(gourd);

        exchange.setItem(0, prime);
        exchange.setItem(1, plain);
        exchange.setItem(2, new ItemStack(Items.DIRT)); // unsellable filler
        // sell takes the absolute position because the block entity works in world coordinates,
        // not the test's relative ones.
        exchange.sell(level, helper.absolutePos(pos));

        // Two gourd stacks of 16 make 32 items; the dirt in slot 2 must not add to this count.
        check(helper, exchange.lastSaleItems() == 32,
            "both gourd stacks must sell, got " + exchange.lastSaleItems());
        check(helper, exchange.getItem(0).isEmpty() && exchange.getItem(1).isEmpty(),
            "sold stacks leave the crate");
        check(helper, exchange.getItem(2).is(Items.DIRT), "unsellable items stay in the crate");

        // Two outcomes are accepted: the whole emeralds paid equal the floored sale value, or the
        // paid emeralds plus the carried credit cover that value. The 0.0001 nudge stops a value
        // such as 11.99995 from flooring to 11; a value of 12.6 gives 12 paid and 0.6 carried as
        // credit.
        int paid = exchange.getItem(ProduceExchangeBlockEntity.SLOT_OUTPUT).getCount();
        check(helper, paid == (int) Math.floor(exchange.lastSaleValue() + 0.0001f)
                || paid + exchange.credit() >= exchange.lastSaleValue() - 0.001f,
            "payout must match the sale value, paid " + paid + " of " + exchange.lastSaleValue());
        check(helper, exchange.getItem(ProduceExchangeBlockEntity.SLOT_OUTPUT).is(Items.EMERALD) && paid > 0,
            "the payout is emeralds");
        check(helper, market.demand(gourd) < demandBefore, "selling must lower demand");
        helper.succeed();
    }

    /**
     * Contracts: a grade floor fences deliveries, progress is partial and
     * persistent, completion pays in emeralds and consumes the items, and
     * rewards buy offers up to the reputation tier.
     */
    static void contractDelivery(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.CONTRACT_BOARD.get());
        ContractBoardBlockEntity board = helper.getBlockEntity(pos, ContractBoardBlockEntity.class);
        ServerPlayer player = helper.makeMockServerPlayerInLevel();

        // An order for 4 maize with grade floor B; the 5 among the arguments matches the 5
        // emeralds the player is expected to hold once the order is complete.
        Contract order = Contract.of(Contract.Kind.PRODUCE, CropSpecies.MAIZE.key(), 4, Grade.B,
            Optional.empty(), 0f, Optional.empty(), false, 5, Optional.empty());
        board.post(0, order);

        board.setItem(ContractBoardBlockEntity.SLOT_DELIVERY, produce(CropSpecies.MAIZE, 4, Grade.C));
        // Grade C is below the B floor, so the whole delivery is refused and progress stays at 0.
        check(helper, !board.deliver(player, 0), "Grade C must not meet a Grade B contract");

        // Two Grade A maize go above the floor, so they count toward the 4 without finishing the
        // order.
        board.setItem(ContractBoardBlockEntity.SLOT_DELIVERY, produce(CropSpecies.MAIZE, 2, Grade.A));
        check(helper, board.deliver(player, 0), "Grade A must count toward a Grade B contract");
        check(helper, board.contracts().get(0).map(Contract::progress).orElse(-1) == 2,
            "partial delivery is recorded");

        // Five Prime maize arrive but only 2 are still owed, so 5 − 2 = 3 must remain in the
        // delivery slot.
        board.setItem(ContractBoardBlockEntity.SLOT_DELIVERY, produce(CropSpecies.MAIZE, 5, Grade.PRIME));
        check(helper, board.deliver(player, 0), "the rest must complete the contract");
        check(helper, board.contracts().get(0).isEmpty(), "a fulfilled contract leaves its slot");
        check(helper, board.getItem(ContractBoardBlockEntity.SLOT_DELIVERY).getCount() == 3,
            "only the remaining 2 are taken");
        // The emeralds go into the player's inventory, not into a board slot, which is why they
        // are counted with emeralds(player).
        check(helper, emeralds(player) == 5, "the reward is paid, got " + emeralds(player));
        check(helper, board.reputation() == 1, "reputation rises");

        // Reward offers: a tier-0 board buys tier-0 offers only.
        board.setItem(ContractBoardBlockEntity.SLOT_PAYMENT, new ItemStack(Items.EMERALD, 3));
        check(helper, board.buy(player, 1), "a tier 0 offer can be bought");
        check(helper, board.getItem(ContractBoardBlockEntity.SLOT_PAYMENT).getCount()
                == 3 - ContractBoardBlockEntity.OFFERS.get(1).price(),
            "the price is paid");
        // The last entry in OFFERS is the highest tier; with reputation 1 the board must still
        // refuse it.
        check(helper, !board.buy(player, ContractBoardBlockEntity.OFFERS.size() - 1),
            "a tier 3 offer stays locked at tier 0");
        helper.succeed();
    }

    /**
     * Processing transforms produce and keeps its quality grade through the
     * batch. A run yields the conversion ratio at the input's grade, and the
     * input is consumed.
     */
    static void processingKeepsGrade(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.PROCESSING_STATION.get());
        ProcessingStationBlockEntity station = helper.getBlockEntity(pos, ProcessingStationBlockEntity.class);
        station.setItem(ProcessingStationBlockEntity.SLOT_INPUT, produce(CropSpecies.SOYBEAN, 6, Grade.PRIME));

        ServerLevel level = helper.getLevel();
        BlockPos abs = helper.absolutePos(pos);
        // The run length is scaled by the config speed multiplier and rounded up, plus 2 ticks of
        // slack: a multiplier of 1.0 gives 202 ticks and 2.0 gives 102.
        int ticks = (int) Math.ceil(200.0
            / CultivarConfig.PROCESSING_SPEED_MULTIPLIER.get()) + 2;
        // The tick method is called directly with the live block state, so the test does not
        // depend on the world ticking the block entity.
        for (int i = 0; i < ticks; i++) station.serverTick(level, abs, level.getBlockState(abs));

        ItemStack out = station.getItem(ProcessingStationBlockEntity.SLOT_OUTPUT);
        // Six Prime pods go in; one batch of 3 presses into 1 oil, which leaves 3 pods in the
        // input slot.
        check(helper, out.is(ModItems.SOY_OIL.get()) && out.getCount() == 1,
            "3 soybean pods press into 1 soy oil, got " + out);
        check(helper, GradeLogic.of(out) == Grade.PRIME, "the oil keeps the Prime grade");
        check(helper, station.getItem(ProcessingStationBlockEntity.SLOT_INPUT).getCount() == 3,
            "one batch of 3 pods consumed");

        // The preview shows the next batch is already loadable.
        check(helper, station.preview().is(ModItems.SOY_OIL.get()) && station.batch() == 3,
            "the preview shows the next batch");
        helper.succeed();
    }

    /**
     * The ration craft: canvas plus four foods, the result carrying the
     * species, the lowest grade, and its strength.
     */
    static void rationRecipe(GameTestHelper helper) {
        // The canvas and four produce items fill the first five cells, and EMPTY pads the list to
        // the 9 cells of a 3x3 grid.
        List<ItemStack> grid = new ArrayList<>();
        grid.add(new ItemStack(ModItems.LINEN_CANVAS.get()));
        grid.add(produce(CropSpecies.MAIZE, 1, Grade.A));
        grid.add(produce(CropSpecies.TUBER, 1, Grade.PRIME));
        grid.add(produce(CropSpecies.GOURD, 1, Grade.A));
        grid.add(produce(CropSpecies.BRASSICA, 1, Grade.A));
        while (grid.size() < 9) grid.add(ItemStack.EMPTY);

        CraftingInput input = CraftingInput.of(3, 3, grid);
        check(helper, RationRecipe.INSTANCE.matches(input, helper.getLevel()),
            "canvas plus four foods makes a ration");

        // assemble is called directly on the same input that matched, so the ration data reflects
        // exactly these five stacks.
        ItemStack pack = RationRecipe.INSTANCE.assemble(input);
        RationData data = pack.get(ModDataComponents.RATION.get());
        check(helper, pack.is(ModItems.RATION_PACK.get()) && data != null,
            "the result is a filled Ration Pack");
        // The grades are A, Prime, A and A, and the lowest of these is A, so the one Prime does
        // not raise the pack's grade.
        check(helper, data.species().size() == 4 && data.grade() == Grade.A,
            "four species, lowest grade A, got " + data);
        // The expected strength is built from the grade's ordinal, so it still holds if the Grade
        // enum order changes.
        check(helper, data.strength() == 3 + Grade.A.ordinal() + 1,
            "strength counts species and grade, got " + data.strength());

        // Two foods are too few for a ration.
        List<ItemStack> tooFew = new ArrayList<>(List.of(
            new ItemStack(ModItems.LINEN_CANVAS.get()),
            produce(CropSpecies.MAIZE, 1, Grade.C),
            produce(CropSpecies.TUBER, 1, Grade.C)));
        while (tooFew.size() < 9) tooFew.add(ItemStack.EMPTY);
        // A canvas and two foods fall short of the four foods a ration needs, so matches must
        // fail.
        check(helper, !RationRecipe.INSTANCE.matches(CraftingInput.of(3, 3, tooFew), helper.getLevel()),
            "two foods are not enough");
        helper.succeed();
    }

    /**
     * The show bench judges a sequenced packet: the score is certified, the
     * ribbon follows the score, paper is spent, and the certificate travels
     * with the packet.
     */
    static void showBenchJudges(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.SHOW_BENCH.get());
        ShowBenchBlockEntity bench = helper.getBlockEntity(pos, ShowBenchBlockEntity.class);
        ServerPlayer player = helper.makeMockServerPlayerInLevel();

        int cost = CultivarConfig.SHOW_BENCH_PAPER_COST.get();
        // The packet carries the shared HARDY fixture genome, so the expected score can be
        // computed from that same genome.
        bench.setItem(ShowBenchBlockEntity.SLOT_PACKET,
            HarvestLogic.seedStack(CropSpecies.FIBER_FLAX, HARDY, 0L, false));
        // Loading cost + 1 sheets means exactly 1 sheet should remain once judging has spent the
        // cost.
        bench.setItem(ShowBenchBlockEntity.SLOT_PAPER, new ItemStack(Items.PAPER, cost + 1));
        check(helper, bench.judge(player), "a sequenced packet with paper can be judged");

        ItemStack out = bench.getItem(ShowBenchBlockEntity.SLOT_OUTPUT);
        Certificate certificate = out.get(ModDataComponents.CERTIFICATE.get());
        // The expected score comes from the bench's own static scoring against the level's
        // catalog, so the test checks wiring rather than repeating the scoring formula.
        int expected = ShowBenchBlockEntity.score(HARDY, Catalog.get(helper.getLevel()));
        check(helper, certificate != null && certificate.score() == expected,
            "the packet is certified with its score " + expected);
        check(helper, HARDY.equals(out.get(ModDataComponents.GENOME.get())),
            "judging does not change the genome");
        check(helper, bench.getItem(ShowBenchBlockEntity.SLOT_PACKET).isEmpty(), "the entry moves to the output");
        check(helper, bench.getItem(ShowBenchBlockEntity.SLOT_PAPER).getCount() == 1, "paper is spent");
        String ribbon = ShowBenchBlockEntity.ribbon(expected);
        Item ribbonItem = ShowBenchBlockEntity.ribbonItem(ribbon);
        // A null ribbon item means this score earns no ribbon, so the ribbon slot must stay empty
        // in that case.
        check(helper, ribbonItem == null
                ? bench.getItem(ShowBenchBlockEntity.SLOT_RIBBON).isEmpty()
                : bench.getItem(ShowBenchBlockEntity.SLOT_RIBBON).is(ribbonItem),
            "the ribbon matches the score");

        // The certified packet still sits in the output slot and the packet slot is now empty, so
        // a second judge call must return false.
        check(helper, !bench.judge(player), "a full output slot blocks judging");
        helper.succeed();
    }

    /**
     * The gene editor needs the atlas: the allele you select must be one the
     * atlas recorded, the edit changes the chosen gene only, costs a reagent,
     * yields a packet with pedigree — and the same write is impossible for an
     * allele you never saw.
     */
    static void geneEditorNeedsAtlas(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, ModBlocks.GENE_EDITOR.get());
        GeneEditorBlockEntity editor = helper.getBlockEntity(pos, GeneEditorBlockEntity.class);
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ServerLevel level = helper.getLevel();
        AlleleTable table = Catalog.get(level).table();

        // The target allele: a non-mutation-only code the fixture genome lacks.
        int current = HARDY.allele(Gene.YIELD, 0);
        Allele target = null;
        // Takes the first yield allele that is neither the current code nor mutation-only; if none
        // exists, target stays null and the check below fails.
        for (Allele allele : table.alleles(Gene.YIELD)) {
            if (allele.code() != current && !allele.mutationOnly()) { target = allele; break; }
        }
        check(helper, target != null, "yield has a second allele");

        editor.setItem(GeneEditorBlockEntity.SLOT_PACKET,
            HarvestLogic.seedStack(CropSpecies.WHEATLINE, HARDY, 0L, false));
        editor.setItem(GeneEditorBlockEntity.SLOT_REAGENT, new ItemStack(ModItems.EDIT_REAGENT.get()));
        // The first two presses put the editor on the yield gene, which the check below confirms;
        // button 3 then steps through alleles until the target code is selected, and the loop is
        // bounded by the allele count so it stops even if the target is never reached.
        editor.button(player, 1);
        editor.button(player, 0);
        for (int i = 0; i < table.alleles(Gene.YIELD).size() && editor.alleleCode() != target.code(); i++) {
            editor.button(player, 3);
        }
        check(helper, editor.gene() == Gene.YIELD.ordinal() && editor.alleleCode() == target.code(),
            "the target allele is selected");
        // Before anything is recorded, the player's atlas lacks the target allele, so the write
        // button must refuse.
        check(helper, !editor.button(player, 5), "an allele missing from the atlas cannot be written");

        // Recording a genome that is homozygous for the target code teaches the player's atlas
        // that allele; the other arguments only fill the remaining genes.
        AlleleAtlas.record(player, Genome.homozygous(target.code(), 1, 4, 4, 4, 0, 2, 0), table);
        check(helper, AlleleAtlas.knows(player, target.id()), "reading a genome records its alleles");
        check(helper, editor.button(player, 5), "a recorded allele can be written");

        BlockPos abs = helper.absolutePos(pos);
        // The loop runs GENE_EDIT_TICKS + 1 times because of the <=, giving the edit one tick past
        // its configured length to finish.
        for (int i = 0; i <= CultivarConfig.GENE_EDIT_TICKS.get(); i++) {
            editor.serverTick(level, abs, level.getBlockState(abs));
        }
        ItemStack out = editor.getItem(GeneEditorBlockEntity.SLOT_OUTPUT);
        Genome edited = out.get(ModDataComponents.GENOME.get());
        check(helper, edited != null && edited.carries(Gene.YIELD, target.code()),
            "the edited packet carries the new allele");
        // Growth rate is compared at copy 0 as a sample of a gene the edit should leave as it was.
        check(helper, edited.allele(Gene.GROWTH_RATE, 0) == HARDY.allele(Gene.GROWTH_RATE, 0),
            "other genes are untouched");
        check(helper, editor.getItem(GeneEditorBlockEntity.SLOT_REAGENT).isEmpty(), "one reagent is used");
        // A missing lineage reads as 0L, so any positive value shows the edit wrote a pedigree
        // entry.
        check(helper, out.getOrDefault(ModDataComponents.LINEAGE.get(), 0L) > 0L,
            "the edit is recorded in the pedigree");
        helper.succeed();
    }
}
