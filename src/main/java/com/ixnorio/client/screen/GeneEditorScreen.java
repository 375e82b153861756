/*
 * Draws the gene editor panel from the menu's synced state and the client's allele table, and
 * sends every choice back as a numbered menu button. init places arrow buttons 0 to 3 and the edit
 * button 5, while mouseClicked sends 4 when the untargeted copy plate is clicked. containerTick
 * enables the edit button from the packet's genome in slot 0, the selected allele, guide records
 * and slot contents. Each frame the base class calls extractPanelContents after the chassis and
 * slot wells; it shares the gene, copy and eased progress with helix.
 */
package com.ixnorio.client.screen;

import com.ixnorio.client.guide.GuideClient;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.LabButton;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.menu.GeneEditorMenu;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.Texts;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The gene editor: pick a gene, a copy of it and a replacement allele, then edit the packet in
 * the first slot using the reagent in the second.
 */
public class GeneEditorScreen extends CultivarContainerScreen<GeneEditorMenu> {
    /** Horizontal centre of the content column. */
    private static final int MID = 128;
    /**
     * Eased copy of the menu's progress, advanced once per frame with the frame's dt; the eased
     * value drives both the helix glow and the progress bar.
     */
    private final Anim.Smooth progress = new Anim.Smooth(10f);
    /**
     * Null until init creates the button, so containerTick checks it before toggling.
     */
    private @Nullable LabButton edit;

    public GeneEditorScreen(GeneEditorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GeneEditorMenu.WIDTH, GeneEditorMenu.HEIGHT);
    }

    @Override
    protected int accent() {
        return 0xFF3FE0C8;
    }

    @Override
    protected Icons.@Nullable Icon headerIcon() {
        return Icons.Icon.HELIX;
    }

    @Override
    protected boolean working() {
        return menu.running();
    }

    @Override
    protected Icons.@Nullable Icon slotHint(Slot slot) {
        // The base class asks only for non-inventory slots, so indices 0 and 1 here are the packet
        // and reagent slots; the third machine slot gets a plain well.
        return switch (slot.getContainerSlot()) {
            case 0 -> Icons.Icon.SEED;
            case 1 -> Icons.Icon.FLASK;
            default -> null;
        };
    }

    // ---- data -------------------------------------------------------------

    private AlleleTable table() {
        // Falls back to the default catalog when there is no client level to read registries from.
        return (minecraft != null && minecraft.level != null
            ? Catalog.get(minecraft.level.registryAccess()) : Catalog.defaults()).table();
    }

    /** Wrapped so an out-of-range gene index still maps to a valid gene. */
    private Gene gene() {
        // The modulo keeps any index in range: with ten genes, -1 maps to index 9 and 10 maps to
        // index 0.
        return Gene.VALUES[Math.floorMod(menu.gene(), Gene.COUNT)];
    }

    private @Nullable Allele selected() {
        AlleleTable table = table();
        // Null when the menu's allele code is not in the table for this gene, which leaves the
        // replacement plate empty and the edit button disabled.
        return table.has(gene(), menu.alleleCode()) ? table.get(gene(), menu.alleleCode()) : null;
    }

    private @Nullable Genome genome() {
        // Null when slot 0 is empty or its stack has no genome component.
        return menu.getSlot(0).getItem().get(ModDataComponents.GENOME.get());
    }

    // ---- chrome wiring ------------------------------------------------------

    @Override
    protected void init() {
        super.init();
        int y = topPos + 22;
        // Gene selection arrows, either side of the gene heading.
        addRenderableWidget(new LabButton(leftPos + MID - 70, y, 14, 12, Component.empty(),
            Icons.Icon.LEFT, 0xFF3FE0C8, b -> clickButton(0)));
        addRenderableWidget(new LabButton(leftPos + MID + 56, y, 14, 12, Component.empty(),
            Icons.Icon.RIGHT, 0xFF3FE0C8, b -> clickButton(1)));
        // Replacement allele arrows, either side of the allele plate.
        int ay = topPos + 76;
        addRenderableWidget(new LabButton(leftPos + MID + 4, ay, 14, 12, Component.empty(),
            Icons.Icon.LEFT, 0xFFC77DFF, b -> clickButton(2)));
        addRenderableWidget(new LabButton(leftPos + MID + 70, ay, 14, 12, Component.empty(),
            Icons.Icon.RIGHT, 0xFFC77DFF, b -> clickButton(3)));
        // Kept in a field so containerTick can switch it on and off.
        edit = addRenderableWidget(new LabButton(leftPos + MID - 36, topPos + 106, 72, 14,
            Texts.tr(Texts.UI_GE_EDIT), Icons.Icon.HELIX, 0xFF3FE0C8, b -> clickButton(5)));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (edit != null) {
            Allele allele = selected();
            Genome genome = genome();
            // Needs an idle editor, a packet with a genome, a known replacement allele, a reagent
            // in slot 1 and an empty slot 2.
            edit.active = !menu.running() && genome != null && allele != null && known(allele)
                && menu.getSlot(1).hasItem()
                && !menu.getSlot(2).hasItem()
                // Do not burn a reagent on a no-op.
                && genome.allele(gene(), menu.copy()) != allele.code();
        }
    }

    /** Whether the allele has been recorded in the guide. */
    private static boolean known(Allele allele) {
        // The same guide key is used for the atlas count, so recording an allele unlocks it here
        // and raises that count.
        return GuideClient.done("allele:" + allele.id());
    }

    // ---- drawing ------------------------------------------------------------

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        float x0 = leftPos;
        float y0 = topPos;
        float mid = x0 + MID;
        AlleleTable table = table();
        Gene gene = gene();
        Genome genome = genome();
        Allele target = selected();
        float p = progress.update(menu.progress(), dt);

        c.text(font, Texts.tr(Texts.UI_GE_PACKET), x0 + 13, y0 + 28, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_GE_REAGENT), x0 + 13, y0 + 74, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_GE_RESULT), x0 + 218, y0 + 50, 0.62f, 0xFF8DB2AD);

        // Gene heading.
        c.round(mid - 54, y0 + 22, 108, 12, 2, 0x14FFFFFF);
        c.centered(font, Component.translatable(gene.translationKey()), mid, y0 + 24.5f, 0.75f, 0xFF3FE0C8);
        // The ordinal is shown one-based, so the first gene reads as 1 of the gene count.
        c.centered(font, Texts.tr(Texts.UI_GE_GENE, gene.ordinal() + 1, Gene.COUNT), mid, y0 + 36, 0.5f, 0xFF4F716E);

        // The two copies: two plates, the targeted one bracketed.
        for (int copy = 0; copy < 2; copy++) {
            // Copy 0 spans mid-54 to mid-2 and copy 1 spans mid+2 to mid+54, leaving a 4 px gap;
            // mouseClicked uses the same bounds.
            float bx = mid - 54 + copy * 56;
            float by = y0 + 44;
            boolean targeted = copy == menu.copy();
            boolean hover = mouseX >= bx && mouseX < bx + 52 && mouseY >= by && mouseY < by + 24;
            c.round(bx, by, 52, 24, 3f, targeted ? Theme.fade(0xFF3FE0C8, 0.18f) : (hover ? 0x18FFFFFF : 0x0AFFFFFF));
            if (targeted) {
                Instruments.brackets(c, bx - 1, by - 1, 54, 26, 3f, 0.8f, 0xFF3FE0C8);
            }
            c.text(font, Texts.tr(copy == 0 ? Texts.UI_GE_COPY_1 : Texts.UI_GE_COPY_2), bx + 3, by + 3, 0.5f, targeted ? 0xFF3FE0C8 : 0xFF8DB2AD);
            // A genome whose code is missing from the table falls through to the no-packet text as
            // well.
            if (genome != null && table.has(gene, genome.allele(gene, copy))) {
                Allele current = table.get(gene, genome.allele(gene, copy));
                // The name is cut to 76 pixels of font width so long names do not spill past the
                // plate.
                String name = font.plainSubstrByWidth(Component.translatable(current.translationKey()).getString(), 76);
                c.text(font, Component.literal(name), bx + 3, by + 11, 0.6f, 0xFFDCF2EE);
                c.text(font, Component.literal(value(current)), bx + 3, by + 18, 0.45f, 0xFF4F716E);
            } else {
                c.text(font, Texts.tr(Texts.UI_GE_NO_PACKET), bx + 3, by + 12, 0.5f, 0xFF4F716E);
            }
            // Only the untargeted plate gets the hint, because only clicking it sends a switch.
            if (hover && !targeted) {
                tooltip(c.g(), List.of(Texts.tr(Texts.UI_GE_SWITCH_COPY)), mouseX, mouseY);
            }
        }

        // The replacement allele. Locked reads as locked.
        float ay = y0 + 76;
        c.text(font, Texts.tr(Texts.UI_GE_REPLACE), mid - 54, ay + 3, 0.55f, 0xFF8DB2AD);
        // The plate spans mid+19 to mid+69, matching the hover test below and sitting between the
        // allele arrows at mid+4 and mid+70.
        c.round(mid + 19, ay, 50, 12, 2, 0x14FFFFFF);
        if (target != null) {
            boolean known = known(target);
            String name = font.plainSubstrByWidth(Component.translatable(target.translationKey()).getString(), 76);
            // An allele not yet recorded in the guide hides its name and shows "?" in place of its
            // value.
            c.centered(font, known ? Component.literal(name) : Texts.tr(Texts.UI_GE_LOCKED), mid + 44, ay + 3.5f, 0.6f,
                known ? 0xFFC77DFF : 0xFF4F716E);
            c.centered(font, Component.literal(known ? value(target) : "?"), mid + 44, ay + 15, 0.45f, 0xFF4F716E);
            if (mouseX >= mid + 19 && mouseX < mid + 69 && mouseY >= ay && mouseY < ay + 12) {
                tooltip(c.g(), known
                    ? List.of(Component.translatable(target.translationKey()),
                    Texts.tr(Texts.UI_GE_VALUE, value(target)), Texts.tr(Texts.UI_GE_DOMINANCE, target.dominance()))
                    : List.of(Texts.tr(Texts.UI_GE_LOCKED), Texts.tr(Texts.UI_GE_LOCKED_HELP)), mouseX, mouseY);
            }
        }

        // The helix; it spins faster while the editor is running.
        helix(c, x0 + 44, y0 + 98, 164, p, genome != null);

        // Progress bar while running.
        if (menu.running()) {
            // Drawn only while running; otherwise the eased progress shows only in the helix glow.
            Instruments.bar(c, mid - 36, y0 + 122, 72, 3, p, 0xFF3FE0C8, time);
        }

        // Atlas progress: recorded alleles out of all alleles.
        int recorded = 0;
        // Recounted every frame over the whole table, so newly recorded alleles show up at once.
        for (Allele allele : table.all()) {
            if (known(allele)) {
                recorded++;
            }
        }
        c.right(font, Texts.tr(Texts.UI_GE_ATLAS, recorded, table.all().size()), x0 + imageWidth - 8, y0 + 120, 0.5f, 0xFF8DB2AD);
        // The hover box covers the 62 pixels left of the right-aligned text's edge.
        if (mouseX >= x0 + imageWidth - 70 && mouseX < x0 + imageWidth - 8 && mouseY >= y0 + 118 && mouseY < y0 + 126) {
            tooltip(c.g(), List.of(Texts.tr(Texts.UI_GE_ATLAS_HELP)), mouseX, mouseY);
        }

        ItemStack packet = menu.getSlot(0).getItem();
        if (packet.isEmpty()) {
            c.text(font, Texts.tr(Texts.UI_GE_HINT), x0 + 8, y0 + 120, 0.5f, Theme.fade(0xFF4F716E, 0.7f + 0.3f * Anim.pulse(time, 0.5f)));
        }
    }

    /**
     * Draws a double strand of rungs with the current gene's rung highlighted; its glow grows
     * with the edit progress. The strand is dimmed when no packet is loaded.
     */
    private void helix(Canvas c, float x, float y, float w, float p, boolean loaded) {
        int rungs = 24;
        // Three rungs per gene, offset by one: gene 0 marks rung 1 and gene 7 marks rung 22.
        int locus = gene().ordinal() * 3 + 1;
        // Phase advances four times faster while the editor runs.
        float phase = time * (menu.running() ? 4f : 1f);
        for (int i = 0; i < rungs; i++) {
            // Spreads rungs evenly from 0 to 1: rung 0 sits at x and rung 23 at x + w.
            float t = (float) i / (rungs - 1);
            float px = x + t * w;
            // Adding 4π across the width gives two full twists along the strand.
            float a = phase + t * 3.1415927f * 4f;
            float s = Canvas.sin(a);
            float y1 = y + s * 5f;
            // The strands mirror each other around y with an amplitude of 5, so a rung shrinks to
            // a point where the sine crosses zero.
            float y2 = y - s * 5f;
            boolean mark = (i == locus);
            // Fade follows the sine: s = 1 gives 0.75, s = -1 gives 0.35, so the strand brightens
            // as it swings up.
            int strand = loaded ? Theme.fade(0xFF3FE0C8, 0.35f + 0.4f * (s * 0.5f + 0.5f)) : 0x30FFFFFF;
            c.line(px, y1, px, y2, mark ? 1.4f : 0.6f, mark ? 0xFFC77DFF : Theme.fade(strand, 0.6f));
            c.disc(px, y1, 1.1f, strand, strand);
            c.disc(px, y2, 1.1f, Theme.fade(0xFFC77DFF, 0.5f), Theme.fade(0xFFC77DFF, 0.5f));
            if (mark) {
                c.bloom(px, y, 7f + 3f * p, Theme.fade(0xFFC77DFF, 0.25f + 0.25f * Anim.pulse(time, 2f)));
            }
        }
    }

    private static String value(Allele allele) {
        // Locale.ROOT keeps a dot as the decimal separator; a value of 0.5 prints as "0.50".
        return String.format(Locale.ROOT, "%.2f", allele.value());
    }

    // ---- copy selection -------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        float mid = leftPos + MID;
        float by = topPos + 44;
        // Copy switching is ignored while the editor runs.
        if (event.y() >= by && event.y() < by + 24 && !menu.running()) {
            // Clicks in the 4 px gap between plates give -1 and fall through to the default
            // handling.
            int copy = event.x() >= mid - 54 && event.x() < mid - 2 ? 0
                : event.x() >= mid + 2 && event.x() < mid + 54 ? 1 : -1;
            if (copy >= 0 && copy != menu.copy()) {
                // Button 4 carries no copy index; it is sent only when the clicked plate is not
                // the current copy.
                clickButton(4);
                return true;
            }
        }
        // Other clicks reach the widgets and slots through the default handling.
        return super.mouseClicked(event, doubleClick);
    }
}
