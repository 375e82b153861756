/*
 * Tests check the scanner HUD, the genome card tooltip and the config screen. The hand lens shows
 * the crop it looks at, and the soil probe shows the soil. The genome card tooltip draws a gene
 * barcode and shows more detail while shift is held. The config screen labels each server option
 * by its English name. Blocks are set directly in TestGame's level with their block entities
 * filled in. The shared client is aimed at them and the rendered text is searched. The item in
 * hand always changes through hold, which ticks once so the change reaches the client before
 * rendering.
 */
package com.ixnorio.client;

import static com.ixnorio.client.ClientGame.client;
import static com.ixnorio.client.ClientGame.tr;
import static com.ixnorio.world.Field.LINE;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.component.CardData;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.Nutrient;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;

import java.util.List;
import java.util.Locale;

import host.Client;
import host.ModLoader;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class HudAndTooltipTest {

    /**
     * Sets the server player's main hand and ticks once so the client sees the new item. Passing
     * ItemStack.EMPTY clears the hand.
     */
    static void hold(ItemStack stack) {
        client().serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, stack);
        client().tick();
    }

    @Test
    void theScannerShowsTheCropUnderTheLensAndTheSoilUnderTheProbe() {
        Client c = client();
        c.minecraft().setScreen(null);
        c.minecraft().getToastManager().clear(); // hint toasts left from other tests' players show through hideGui
        ServerLevel level = TestGame.level();
        BlockPos crop = TestGame.area();
        // Flag 3 both notifies neighbours and sends the change to clients, so the client renders
        // the soil and crop.
        level.setBlock(crop.below(), ModBlocks.MANAGED_SOIL.get().defaultBlockState()
                .setValue(ManagedSoilBlock.MOISTURE, ManagedSoilBlock.MAX_MOISTURE), 3);
        level.setBlock(crop, ModBlocks.crop(CropSpecies.SOYBEAN).defaultBlockState(), 3);
        ((CropBlockEntity) level.getBlockEntity(crop)).plant(LINE, 5L, false);
        ManagedSoilBlockEntity soil = (ManagedSoilBlockEntity) level.getBlockEntity(crop.below());
        // The three nutrients get distinct values so each can be matched to its own letter in the
        // readout.
        soil.set(Nutrient.NITROGEN, 23);
        soil.set(Nutrient.PHOSPHORUS, 41);
        soil.set(Nutrient.POTASSIUM, 77);
        soil.setPh(5.5f);
        c.lookAt(crop);
        hold(ItemStack.EMPTY);
        // With nothing in hand, the lens traits header must be absent even though the crop is
        // looked at.
        assertFalse(c.settle(300).text().contains(tr("gui.cultivar.hud_traits")), "no scanner in hand");

        hold(new ItemStack(ModItems.HAND_LENS.get()));
        String text = c.settle(600).text();
        Catalog catalog = Catalog.get(level);
        // The expected phenotype is resolved from the same line and the level's catalog table, so
        // the expected values follow the catalog rather than fixed numbers.
        Phenotype phenotype = Phenotype.resolve(LINE, catalog.table());
        assertTrue(text.contains(GeneText.species(CropSpecies.SOYBEAN.key()).getString()), text);
        assertTrue(text.contains(tr("gui.cultivar.stage.0")), text);
        for (Gene gene : Gene.VALUES) {
            // Each gene shows as its upper-case short code with the formatted value on the next
            // text line; the gene name is the failure message.
            assertTrue(text.contains(gene.shortCode().toUpperCase(Locale.ROOT) + "\n" + gene.format(phenotype.get(gene))), gene.name());
        }
        assertTrue(text.contains(tr(GradeLogic.ceiling(phenotype, catalog).translationKey())), text);

        hold(new ItemStack(ModItems.SOIL_PROBE.get()));
        c.lookAt(crop.below());
        text = c.settle(600).text();
        assertTrue(text.contains(tr("gui.cultivar.hud_soil")), text);
        assertTrue(text.contains("N\n23") && text.contains("P\n41") && text.contains("K\n77"), text);
        assertTrue(text.contains("5.5"), text);
        // With all three nutrients above zero, the exhausted warning stays off; the last test sets
        // potassium to 0 to turn it on.
        assertFalse(text.contains(tr("gui.cultivar.hud_exhausted")));

        // The finally block turns the GUI back on even if the assertion fails, so later tests
        // still see the HUD.
        c.minecraft().options.hideGui = true;
        try {
            assertFalse(c.render().text().contains(tr("gui.cultivar.hud_soil")), "hidden with the GUI");
        } finally {
            c.minecraft().options.hideGui = false;
        }
        // Looking at nothing removes the soil readout even while the probe is still held.
        c.lookAt(null);
        assertFalse(c.settle(300).text().contains(tr("gui.cultivar.hud_soil")), "nothing looked at");
        hold(ItemStack.EMPTY);
    }

    /**
     * Builds a fresh 427×240 extractor and queues the stack's tooltip at (100, 100) with the
     * client font. Extracting the deferred elements then captures the tooltip lines and any
     * tooltip image without a full frame.
     */
    static GuiGraphicsExtractor tooltip(ItemStack stack) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        g.setTooltipForNextFrame(client().minecraft().font, stack, 100, 100);
        g.extractDeferredElements();
        return g;
    }

    @Test
    void theGenomeCardTooltipShowsItsBarcodeAndShiftShowsTheDetail() {
        Client c = client();
        ItemStack card = new ItemStack(ModItems.GENOME_CARD.get());
        card.set(ModDataComponents.CARD.get(), CardData.ofGenome(CropSpecies.GOURD.key(), LINE, 31L));
        GuiGraphicsExtractor g = tooltip(card);
        assertTrue(g.tooltip().contains(tr("item.cultivar.genome_card")));
        assertTrue(g.tooltip().contains(tr("tooltip.cultivar.shift")));
        // Without shift, the tooltip carries the shift prompt but not the first detail line.
        assertFalse(g.tooltip().stream().anyMatch(l -> l.contains(tr("tooltip.cultivar.guide.genome_card.1"))));
        // allText also holds the text drawn by the tooltip image, where the barcode labels each
        // gene with its short code.
        String image = g.allText();
        for (Gene gene : Gene.VALUES) {
            assertTrue(image.contains(gene.shortCode().toUpperCase(Locale.ROOT)), image);
        }
        // Holding shift swaps the prompt for the detail lines; the finally block releases shift
        // for the tests that follow.
        c.holdShift(true);
        try {
            List<String> lines = tooltip(card).tooltip();
            assertTrue(lines.stream().anyMatch(l -> l.contains(tr("tooltip.cultivar.guide.genome_card.1"))), lines.toString());
            assertFalse(lines.contains(tr("tooltip.cultivar.shift")));
        } finally {
            c.holdShift(false);
        }
        // A card with no genome data passes if its tooltip draws no text at all or draws no yield
        // code.
        assertTrue(tooltip(new ItemStack(ModItems.GENOME_CARD.get())).allText().isEmpty()
                || !tooltip(new ItemStack(ModItems.GENOME_CARD.get())).allText().contains(Gene.YIELD.shortCode().toUpperCase(Locale.ROOT)),
                "a blank card draws no barcode");
    }

    @Test
    void theConfigScreenListsTheServerConfigByItsEnglishNames() throws Exception {
        Client c = client();
        // Loads the mod for the client side to reach its container's config screen factory; the
        // screen is opened with no parent screen.
        var loaded = ModLoader.load(Dist.CLIENT);
        var factory = loaded.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        c.minecraft().setScreen(factory.createScreen(loaded.container(), null));
        // The expected row is the translated option name, ": ", then the option's current value.
        String wanted = tr("cultivar.configuration.climateVolumeMax") + ": " + CultivarConfig.CLIMATE_VOLUME_MAX.get();
        boolean seen = false;
        // Renders, then scrolls down one notch, for up to 80 passes, and stops at the first frame
        // showing the row.
        for (int i = 0; i < 80 && !seen; i++) {
            seen = c.render().text().contains(wanted);
            c.scroll(100, 100, -1);
        }
        assertTrue(seen, wanted);
        c.minecraft().setScreen(null);
    }

    @Test
    void theLensShowsFloweringAndBlightChipsTheGenotypeWhenAllowedAndTheProbeReadsTheSoilUnderACrop() {
        Client c = client();
        c.minecraft().setScreen(null);
        c.minecraft().getToastManager().clear();
        ServerLevel level = TestGame.level();
        BlockPos crop = TestGame.area();
        level.setBlock(crop.below(), ModBlocks.MANAGED_SOIL.get().defaultBlockState(), 3);
        // Stage 4 is set on the block state; the lens is expected to show both the stage 4 label
        // and the flowering chip for it.
        level.setBlock(crop, ModBlocks.crop(CropSpecies.MAIZE).defaultBlockState().setValue(CultivarCropBlock.STAGE, 4), 3);
        CropBlockEntity plant = (CropBlockEntity) level.getBlockEntity(crop);
        plant.plant(LINE, 9L, false);
        // Infects the plant with the catalog's first maize strain; getFirst throws if maize has
        // none.
        var strain = Catalog.get(level).strainsFor(CropSpecies.MAIZE.key()).getFirst();
        plant.infect(strain);
        ((ManagedSoilBlockEntity) level.getBlockEntity(crop.below())).set(Nutrient.POTASSIUM, 0);
        c.lookAt(crop);
        hold(new ItemStack(ModItems.HAND_LENS.get()));
        String text = c.settle(600).text();
        assertTrue(text.contains(tr("gui.cultivar.stage.4")) && text.contains(tr("gui.cultivar.hud_flowering")), text);
        assertTrue(text.contains(tr("gui.cultivar.hud_blighted", GeneText.strain(strain))), text);
        // By default the lens lists traits but not the genotype.
        assertTrue(text.contains(tr("gui.cultivar.hud_traits")) && !text.contains(tr("gui.cultivar.hud_genotype")));
        // With the option on, the genotype row appears on the next render without holding the lens
        // again; the finally block turns the option back off.
        CultivarConfig.HAND_LENS_REVEALS_GENOTYPE.set(true);
        try {
            assertTrue(c.render().text().contains(tr("gui.cultivar.hud_genotype")));
        } finally {
            CultivarConfig.HAND_LENS_REVEALS_GENOTYPE.set(false);
        }

        // The client still looks at the crop itself, so the probe reads the soil under it.
        hold(new ItemStack(ModItems.SOIL_PROBE.get()));
        text = c.settle(600).text();
        assertTrue(text.contains(tr("gui.cultivar.hud_soil")) && text.contains("K\n0"), text);
        assertTrue(text.contains(tr("gui.cultivar.hud_exhausted")), text);
        hold(ItemStack.EMPTY);
    }
}
