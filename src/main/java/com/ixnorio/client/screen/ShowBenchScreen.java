/*
 * Shows a seed sample's show score and lets the player judge it. Each tick, containerTick enables
 * the judge button only when the sample in slot 0 has a genome, slot 2 is empty, and slot 1 holds
 * enough paper (or the configured cost is zero or less). Pressing the button calls clickButton
 * with id 0. Each frame, extractPanelContents scores the genome against the catalog, eases a
 * needle toward that score, and draws ribbon bands at the bench's thresholds, a breakdown of the
 * genetic grade and true-breeding bonus, and the bench's last certificate.
 */
package com.ixnorio.client.screen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.LabButton;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.mastery.Certificate;
import com.ixnorio.menu.ShowBenchMenu;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Show bench: insert paper and the sample, then press {@code JUDGE}. The dial
 * shows the sample's score and ribbon; the slip shows the bench's last
 * certificate.
 */
public class ShowBenchScreen extends CultivarContainerScreen<ShowBenchMenu> {

    /**
     * Dial centre, as an offset from the panel's top-left corner; the judge button is centred
     * under it at DIAL_X - 30 with a width of 60.
     */
    private static final int DIAL_X = 74;
    private static final int DIAL_Y = 58;
    private static final int GOLD_COLOR = 0xFFF2C94C;
    private static final int SILVER_COLOR = 0xFFC9D3DA;
    private static final int BRONZE_COLOR = 0xFFD08A4E;

    /**
     * Needle position as a fraction from 0 to 1 of the full dial sweep, starting at rest at 0 and
     * eased toward the target score each frame.
     */
    private final Anim.Smooth needle = new Anim.Smooth(5f).from(0f);

    /**
     * Stays null until init runs, which is why containerTick checks it before touching it.
     */
    private @Nullable LabButton judge;

    public ShowBenchScreen(ShowBenchMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, ShowBenchMenu.WIDTH, ShowBenchMenu.HEIGHT);
    }

    @Override
    protected int accent() { return 0xFFE9D27A; }

    @Override
    protected Icons.@Nullable Icon headerIcon() { return Icons.Icon.SHIELD; }

    @Override
    protected Icons.@Nullable Icon slotHint(Slot slot) {
        // Hint icons: slot 0 takes the seed sample, slot 1 the paper and slot 3 the shield; any
        // other slot, including slot 2, gets no hint.
        return switch (slot.getContainerSlot()) {
            case 0 -> Icons.Icon.SEED;
            case 1 -> Icons.Icon.PAPER;
            case 3 -> Icons.Icon.SHIELD;
            default -> null;
        };
    }

    /**
     * Uses the catalog from the level's registries when a level is loaded, and the built-in
     * defaults otherwise.
     */
    private Catalog catalog() {
        return minecraft != null && minecraft.level != null
                ? Catalog.get(minecraft.level.registryAccess()) : Catalog.defaults();
    }

    /**
     * Null when no level is loaded or the block at the menu's position is no longer a show bench,
     * so every caller must handle the missing case.
     */
    private @Nullable ShowBenchBlockEntity bench() {
        return minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(menu.pos()) instanceof ShowBenchBlockEntity b ? b : null;
    }

    /**
     * Null when slot 0 is empty or its item carries no genome component; the rest of the screen
     * treats null as "no sample".
     */
    private @Nullable Genome genome() {
        return menu.getSlot(0).getItem().get(ModDataComponents.GENOME.get());
    }

    @Override
    protected void init() {
        super.init();
        // The button spans DIAL_X - 30 to DIAL_X + 30, so it sits centred under the dial.
        judge = addRenderableWidget(new LabButton(leftPos + DIAL_X - 30, topPos + 102, 60, 14,
                Texts.tr(Texts.UI_SB_JUDGE), Icons.Icon.CHECK, 0xFFE9D27A, in -> clickButton(0)));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (judge != null) {
            int cost = CultivarConfig.SHOW_BENCH_PAPER_COST.get();
            ItemStack paper = menu.getSlot(1).getItem();
            // Example: with a cost of 3 and 2 paper the button stays off, while a cost of 0
            // ignores slot 1 entirely; an occupied slot 2 also blocks judging.
            judge.active = genome() != null
                    && !menu.getSlot(2).hasItem()
                    && (cost <= 0 || (paper.is(Items.PAPER) && paper.getCount() >= cost));
        }
    }

    /**
     * Any string other than the three ribbon names, "none" included, gets the muted teal also used
     * for the empty-dial hint.
     */
    private static int ribbonColor(String ribbon) {
        return switch (ribbon) {
            case "gold" -> GOLD_COLOR;
            case "silver" -> SILVER_COLOR;
            case "bronze" -> BRONZE_COLOR;
            default -> 0xFF4F716E;
        };
    }

    private static Component ribbonName(String ribbon) {
        return Texts.tr(switch (ribbon) {
            case "gold" -> Texts.RIBBON_GOLD;
            case "silver" -> Texts.RIBBON_SILVER;
            case "bronze" -> Texts.RIBBON_BRONZE;
            default -> Texts.RIBBON_NONE;
        });
    }

    // ---- background ----

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        float x0 = leftPos, y0 = topPos;
        Catalog catalog = catalog();
        Genome genome = genome();
        // With no sample the score is 0, so the needle eases back to rest instead of freezing at
        // the last reading.
        int score = genome != null ? ShowBenchBlockEntity.score(genome, catalog) : 0;
        // The score is read on a 0–100 scale, so 72 becomes a target of 0.72 of the sweep.
        float shown = needle.update(score / 100f, dt);

        // slot labels
        c.text(font, Texts.tr(Texts.UI_SB_ENTRY), x0 + 13, y0 + 26, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_SB_PAPER, CultivarConfig.SHOW_BENCH_PAPER_COST.get()),
                x0 + 13, y0 + 70, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_SB_CERTIFIED), x0 + 205, y0 + 26, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_SB_RIBBON), x0 + 207, y0 + 70, 0.62f, 0xFF8DB2AD);

        // ---- the dial ----
        float cx = x0 + DIAL_X, cy = y0 + DIAL_Y, r = 26f;
        // Position 0 sits at 150° and 100 at 390° (that is, 30°), so a score of 50 points at 270°.
        float a0 = (float) Math.toRadians(150), span = (float) Math.toRadians(240);
        c.disc(cx, cy, r + 4, 0xFF15201F, 0xFF101817);
        // bands: plain below 55, then bronze, silver and gold
        band(c, cx, cy, r, a0, span, 0, ShowBenchBlockEntity.BRONZE, 0x40FFFFFF);
        band(c, cx, cy, r, a0, span, ShowBenchBlockEntity.BRONZE, ShowBenchBlockEntity.SILVER, BRONZE_COLOR);
        band(c, cx, cy, r, a0, span, ShowBenchBlockEntity.SILVER, ShowBenchBlockEntity.GOLD, SILVER_COLOR);
        band(c, cx, cy, r, a0, span, ShowBenchBlockEntity.GOLD, 100, GOLD_COLOR);
        // Eleven ticks, one every 10 points from 0 to 100.
        for (int tick = 0; tick <= 10; tick++) {
            float a = a0 + span * tick / 10f;
            c.line(cx + Canvas.cos(a) * (r - 6), cy + Canvas.sin(a) * (r - 6),
                    cx + Canvas.cos(a) * (r - 3), cy + Canvas.sin(a) * (r - 3), 0.6f, 0x80FFFFFF);
        }
        // needle
        float na = a0 + span * shown;
        // The ribbon is still computed for the empty score of 0, but the colour is replaced by
        // translucent white when there is no sample.
        String ribbon = ShowBenchBlockEntity.ribbon(score);
        int color = genome != null ? ribbonColor(ribbon) : 0x60FFFFFF;
        c.line(cx, cy, cx + Canvas.cos(na) * (r - 4), cy + Canvas.sin(na) * (r - 4), 1.2f, color);
        c.disc(cx, cy, 2.4f, color, Theme.fade(color, 0.4f));
        // readout
        c.centered(font, Component.literal(genome != null ? Integer.toString(Math.round(shown * 100f)) : "--"),
                cx, cy + 9, 1.0f, color);
        // The number above is rounded from the eased value, so it counts up with the needle rather
        // than jumping to the final score.
        if (genome != null) {
            c.centered(font, ribbonName(ribbon), cx, cy + 19, 0.55f, color);
            if ("gold".equals(ribbon)) {
                c.bloom(cx, cy, r + 6, Theme.fade(GOLD_COLOR,
                        0.12f + 0.08f * Anim.pulse(time, 1f)));
            }
        } else {
            c.centered(font, Texts.tr(Texts.UI_SB_EMPTY), cx, cy + 19, 0.5f,
                    Theme.fade(0xFF4F716E, 0.7f + 0.3f * Anim.pulse(time, 0.5f)));
        }
        // The hover test uses the dial's bounding square, not the circle itself.
        if (mouseX >= cx - r && mouseX < cx + r && mouseY >= cy - r && mouseY < cy + r) {
            tooltip(c.g(), List.of(Texts.tr(Texts.UI_SB_SCALE),
                    Texts.tr(Texts.UI_SB_THRESHOLDS, ShowBenchBlockEntity.BRONZE, ShowBenchBlockEntity.SILVER, ShowBenchBlockEntity.GOLD)), mouseX, mouseY);
        }

        // ---- breakdown ----
        float bx = x0 + 112, by = y0 + 22;
        Instruments.section(c, font, Texts.tr(Texts.UI_SB_BREAKDOWN), bx, by, 86, 0xFFE9D27A);
        if (genome != null) {
            // genetic grade from the resolved phenotype
            float genetic = GradeLogic.geneticScore(Phenotype.resolve(genome, catalog.table()), catalog);
            // The genetic grade is shown as a rounded percentage, and the same value sets the fill
            // fraction of the bar below it.
            row(c, bx, by + 12, Texts.tr(Texts.UI_SB_GENETIC), Long.toString(Math.round(genetic * 100)), 0xFF3FE0C8);
            Instruments.bar(c, bx, by + 20, 86, 2, genetic, 0xFF3FE0C8, time);
            boolean pure = genome.isTrueBreeding();
            // The bonus is shown only when the genome is true-breeding; otherwise the row reads +0
            // in a muted colour.
            row(c, bx, by + 25, Texts.tr(Texts.UI_SB_TRUE),
                    pure ? "+" + ShowBenchBlockEntity.TRUE_BREEDING_BONUS : "+0", pure ? 0xFF5CE08A : 0xFF4F716E);
            row(c, bx, by + 34, Texts.tr(Texts.UI_SB_TOTAL), Integer.toString(score), color);
            // the distance to the next ribbon
            int next = score < ShowBenchBlockEntity.BRONZE ? ShowBenchBlockEntity.BRONZE : score < ShowBenchBlockEntity.SILVER ? ShowBenchBlockEntity.SILVER : score < ShowBenchBlockEntity.GOLD ? ShowBenchBlockEntity.GOLD : -1;
            // next is the first threshold still above the score, so a score between SILVER and
            // GOLD shows GOLD - score. It is -1 once GOLD is reached, which shows the top-ribbon
            // text instead.
            c.text(font, next > 0 ? Texts.tr(Texts.UI_SB_NEXT, next - score) : Texts.tr(Texts.UI_SB_TOP),
                    bx, by + 44, 0.5f, 0xFF8DB2AD);
        } else {
            c.text(font, Texts.tr(Texts.UI_SB_HOW_1), bx, by + 12, 0.5f, 0xFF8DB2AD);
            c.text(font, Texts.tr(Texts.UI_SB_HOW_2), bx, by + 19, 0.5f, 0xFF8DB2AD);
            c.text(font, Texts.tr(Texts.UI_SB_HOW_3), bx, by + 26, 0.5f, 0xFF8DB2AD);
        }

        // ---- last certificate ----
        ShowBenchBlockEntity bench = bench();
        // Empty when the bench block entity can't be found, which leads to the "none yet" slip.
        Optional<Certificate> last = bench != null ? bench.last() : Optional.empty();
        float sx = bx, sy = y0 + 76;
        c.shadowRect(sx, sy, 86, 40, 2, 0x50000000);
        c.round(sx, sy, 86, 40, 2, 0xFFE9E1C8);
        c.stripes(sx, sy + 8, 86, 32, 6, 0, 0, 0x10406060);
        c.text(font, Texts.tr(Texts.UI_SB_LAST), sx + 4, sy + 3, 0.5f, 0xFF5A5040);
        if (last.isPresent()) {
            Certificate cert = last.get();
            int rc = ribbonColor(cert.ribbon());
            // bench is non-null here, because last is present only when a bench was found; an
            // unknown species falls back to "?".
            String species = bench.lastSpecies().map(id -> GeneText.species(id).getString()).orElse("?");
            // The species name is clipped to 99 units before being drawn at 0.6 scale, which keeps
            // it to roughly 59 px inside the 86-wide slip.
            c.text(font, Component.literal(font.plainSubstrByWidth(species, 99)), sx + 4, sy + 11, 0.6f, 0xFF2E2A22);
            c.text(font, Texts.tr(Texts.UI_SB_SLIP_SCORE, cert.score()), sx + 4, sy + 19, 0.55f, 0xFF2E2A22);
            c.text(font, Texts.tr(Texts.UI_SB_SLIP_BY, cert.breeder(), cert.day()), sx + 4, sy + 26, 0.45f, 0xFF6A6050);
            // The shield is drawn only for a real ribbon; a "none" certificate leaves it off.
            if (!"none".equals(cert.ribbon())) {
                Icons.draw(c, Icons.Icon.SHIELD, sx + 76, sy + 16, 12, rc);
            }
            if (cert.record()) {
                c.text(font, Texts.tr(Texts.TIP_CERTIFIED_RECORD), sx + 4, sy + 33, 0.45f, 0xFFB03A2E);
            }
        } else {
            c.text(font, Texts.tr(Texts.UI_SB_NONE_YET), sx + 4, sy + 16, 0.5f, 0xFF6A6050);
        }
        // The hover area matches the 86×40 slip drawn above.
        if (mouseX >= sx && mouseX < sx + 86 && mouseY >= sy && mouseY < sy + 40) {
            tooltip(c.g(), List.of(Texts.tr(Texts.UI_SB_RECORD_HELP)), mouseX, mouseY);
        }
    }

    /**
     * The label sits on the left and the value is right-aligned at x + 86, matching the 86-wide
     * breakdown section.
     */
    private void row(Canvas c, float x, float y, Component label, String value, int color) {
        c.text(font, label, x, y, 0.55f, 0xFF8DB2AD);
        c.right(font, Component.literal(value), x + 86, y, 0.55f, color);
    }

    /** An arc band across the dial between two 0–100 positions. */
    private static void band(Canvas c, float cx, float cy, float r, float a0, float span, int from, int to, int color) {
        // Maps the two positions onto the dial's sweep; for example, from 0 starts at a0, and 50
        // lands at a0 + span / 2.
        c.arc(cx, cy, r - 2.5f, r, a0 + span * from / 100f, a0 + span * to / 100f, color, color);
    }
}
