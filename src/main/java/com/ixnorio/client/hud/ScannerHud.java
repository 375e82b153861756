/*
 * Draws a client-only HUD layer above the crosshair while the player holds a hand lens or soil
 * probe in either hand. Each frame, render works out the tool, resolves the looked-at block into a
 * crop or managed-soil target, and moves two shared smoothers: SHOW fades the whole instrument in
 * and LOCK tightens the reticle onto a target. When the target changes, lockedAt is reset so the
 * side panel slides and fades in again. cropPanel shows growth, status, traits and grade ceiling;
 * soilPanel shows N/P/K, pH against the crop's band, and moisture. All state is static and is
 * updated only from render.
 */
package com.ixnorio.client.hud;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.GenomeArt;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.Nutrient;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jspecify.annotations.Nullable;

/**
 * The field scanner — soil probe and hand lens rendered as one instrument. Lock-on is an
 * animated reticle that tightens onto the target and blooms in the tool's colour; readouts
 * stagger in beside it.
 */
@EventBusSubscriber(modid = "cultivar", value = Dist.CLIENT)
public final class ScannerHud {

    /**
     * Layer id used when the layer is registered in register.
     */
    private static final Identifier ID = Identifier.fromNamespaceAndPath("cultivar", "field_scanner");

    private ScannerHud() {}

    @SubscribeEvent
    static void register(RegisterGuiLayersEvent event) {
        // Registered above the vanilla crosshair layer so the reticle draws over the crosshair.
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, ID, ScannerHud::render);
    }

    /**
     * LOCK eases toward 1 while a target is held and toward 0 otherwise; SHOW eases toward 1 while
     * a tool is usable. Both start from 0, so the first appearance animates in.
     */
    private static final Anim.Smooth LOCK = new Anim.Smooth(10f).from(0f);
    private static final Anim.Smooth SHOW = new Anim.Smooth(8f).from(0f);
    /**
     * Zero means no frame has been drawn yet, which render turns into a dt of 0.
     */
    private static long lastFrame;
    /**
     * Compared with the new target each frame to detect a fresh lock-on.
     */
    private static @Nullable BlockPos lastTarget;

    /** Which scanning tool the player holds in either hand. */
    private enum Tool { NONE, LENS, PROBE }

    /**
     * The lens is checked first, so holding a lens in one hand and a probe in the other yields
     * LENS. No player means NONE.
     */
    private static Tool tool(Minecraft mc) {
        var p = mc.player;
        if (p == null) return Tool.NONE;
        if (p.getMainHandItem().is(ModItems.HAND_LENS.get())
                || p.getOffhandItem().is(ModItems.HAND_LENS.get()))
            return Tool.LENS;
        if (p.getMainHandItem().is(ModItems.SOIL_PROBE.get())
                || p.getOffhandItem().is(ModItems.SOIL_PROBE.get()))
            return Tool.PROBE;
        return Tool.NONE;
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        var mc = Minecraft.getInstance();
        long nowMs = Util.getMillis();
        // The frame delta is capped at 0.1 s so a long gap between frames can't make the smoothers
        // jump. For example, a 250 ms gap still counts as 0.1 s.
        float dt = lastFrame == 0 ? 0f : Math.min(0.1f, (nowMs - lastFrame) / 1000f);
        lastFrame = nowMs;

        Tool tool = tool(mc);
        var level = mc.level;
        // Both smoothers are driven toward 0 before returning, so the reticle decays rather than
        // freezing at its last value. Nothing is drawn on this path.
        if (tool == Tool.NONE || level == null || mc.options.hideGui || mc.screen != null) {
            SHOW.update(0f, dt);
            LOCK.update(0f, dt);
            return;
        }

        BlockPos target = null;
        // Both checks are needed because a missed ray can still be a BlockHitResult, with type
        // MISS.
        if (mc.hitResult instanceof BlockHitResult bhr && mc.hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = bhr.getBlockPos();
            if (tool == Tool.LENS && level.getBlockEntity(pos) instanceof CropBlockEntity) target = pos;
            else if (tool == Tool.PROBE) {
                // The probe accepts the soil block itself or any block resting on it, such as a
                // crop, and in that case targets the soil below.
                if (level.getBlockEntity(pos) instanceof ManagedSoilBlockEntity) target = pos;
                else if (level.getBlockEntity(pos.below()) instanceof ManagedSoilBlockEntity) target = pos.below();
            }
        }
        // lockedAt resets only when a non-null target differs from last frame's. Looking away
        // clears lastTarget, so looking back at the same block restarts the panel animation.
        if (target != null && !target.equals(lastTarget)) lockedAt = nowMs;
        lastTarget = target;

        // LOCK follows target presence while SHOW always heads to 1 on this path.
        float lock = LOCK.update(target != null ? 1f : 0f, dt);
        float show = SHOW.update(1f, dt);
        float time = Anim.now();

        Canvas c = new Canvas(g);
        float cx = g.guiWidth() / 2f, cy = g.guiHeight() / 2f;
        // Lens draws in teal, probe in amber.
        int accent = tool == Tool.LENS ? 0xFF3FE0C8 : 0xFFE7A445;
        reticle(c, cx, cy, lock, show, accent, time);

        if (target != null) {
            // Age is seconds since lock-on. As the ease goes from 0 to 1 over the first 0.25 s,
            // the panel fades in and slides 10px left, from cx+36 to cx+26.
            float age = (nowMs - lockedAt) / 1000f;
            c.alpha(Anim.easeOutCubic(age / 0.25f) * show);
            float panelX = cx + 26 + (1f - Anim.easeOutCubic(age / 0.25f)) * 10f;
            if (tool == Tool.LENS && level.getBlockEntity(target) instanceof CropBlockEntity crop) {
                cropPanel(c, mc.font, level, crop, level.getBlockState(target), panelX, cy - 44, accent, time, age);
            } else if (tool == Tool.PROBE && level.getBlockEntity(target) instanceof ManagedSoilBlockEntity soil) {
                // The crop above the soil, if any, lets soilPanel mark that species' pH band.
                CropBlockEntity above = level.getBlockEntity(target.above()) instanceof CropBlockEntity cc ? cc : null;
                soilPanel(c, mc.font, level, soil, above, panelX, cy - 34, accent, time, age);
            }
            // Alpha is restored so the fade does not carry into later draws.
            c.alpha(1f);
        }
        // Queued shapes are submitted on every drawn frame, whether or not a panel was added.
        c.flush();
    }

    /** The targeting reticle: arms tighten inward from 15px to an 8px box, orbiting arcs and a bloom appear on lock. */
    private static void reticle(Canvas c, float cx, float cy, float lock, float show, int accent, float time) {
        float spread = 15f - 7f * lock;        // 15 → 8
        // Arms also lengthen with lock, from 3px at lock 0 to 5px at lock 1.
        float arm = 3f + 2f * lock;
        // Colour blends from grey-teal to the tool accent as lock rises; opacity runs from 0.35
        // with SHOW at 0 to 0.9 with SHOW at 1.
        int col = Theme.fade(Theme.lerp(0xFF8DB2AD, accent, lock), 0.35f + 0.55f * show);
        for (int i = 0; i < 4; i++) {
            // i=0 is top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
            float sx = (i % 2 == 0) ? -1 : 1, sy = (i < 2) ? -1 : 1;
            float x = cx + sx * spread, y = cy + sy * spread;
            // Each corner's arms extend inward, toward the centre, from the corner point.
            c.rect(sx < 0 ? x : x - arm, y - 0.5f, arm, 1, col);   // horizontal arm
            c.rect(x - 0.5f, sy < 0 ? y : y - arm, 1, arm, col);   // vertical arm
        }
        // Below this lock value the arcs and bloom would be nearly invisible, so they are skipped.
        if (lock > 0.05f) {
            // Three arcs orbit just outside the arms while locked.
            float r = spread + 4;
            float a = time * 1.6f;
            for (int i = 0; i < 3; i++) {
                // The three arcs sit 120 degrees apart, each 0.9 rad long, rotating at 1.6 rad per
                // unit of Anim time.
                float from = a + i * (float) (Math.PI * 2 / 3);
                c.arc(cx, cy, r - 0.5f, r + 0.5f, from, from + 0.9f, Theme.fade(accent, 0.6f * lock), Theme.fade(accent, 0.6f * lock));
            }
            c.bloom(cx, cy, 10, Theme.fade(accent, 0.12f * lock));
        }
    }

    /**
     * Shared panel backing: shadow, dark body, a 12px tinted header band, an accent frame, corner
     * brackets, and a short leader line at y+10 that fades in from the left toward the panel.
     */
    private static void plate(Canvas c, float x, float y, float pw, float ph, int accent) {
        c.shadowRect(x, y, pw, ph, 5, 0x70000000);
        c.round(x, y, pw, ph, 3, 0xD00B151A);
        c.rectV(x, y, pw, 12, Theme.fade(Theme.shade(accent, 0.4f), 0.55f), 0);
        c.frame(x, y, pw, ph, 0.7f, Theme.fade(accent, 0.6f));
        Instruments.brackets(c, x - 1.5f, y - 1.5f, pw + 3, ph + 3, 4, 1f, accent);
        c.rectH(x - 12, y + 10, 11, 0.7f, Theme.fade(accent, 0.0f), Theme.fade(accent, 0.6f));
    }

    private static void cropPanel(Canvas c, Font font, Level level, CropBlockEntity crop, BlockState state,
                                  float x, float y, int accent, float time, float age) {
        Catalog catalog = Catalog.get(level.registryAccess());
        Genome genome = crop.genome();
        boolean reveal = CultivarConfig.HAND_LENS_REVEALS_GENOTYPE.get();

        // The taller 131px plate leaves room for the gene rows and ceiling line. Unsampled crops
        // get only 58px.
        float pw = 142, ph = genome != null ? 131 : 58;
        plate(c, x, y, pw, ph, accent);

        // Blocks that aren't CultivarCropBlock are treated as stage 0.
        int stage = state.getBlock() instanceof CultivarCropBlock ? CultivarCropBlock.stage(state) : 0;
        c.text(font, GeneText.species(crop.speciesKey()), x + 5, y + 2.5f, 0xFFDCF2EE);
        c.right(font, Texts.stage(stage), x + pw - 5, y + 3.5f, 0.6f, 0xFF8DB2AD);

        // Growth track — pips fill in and the current stage pulses; the flowering stage draws amber.
        for (int i = 0; i <= CultivarCropBlock.MAX_STAGE; i++) {
            // One pip per stage from 0 to MAX_STAGE, 16px wide on a 19px pitch. Stages up to and
            // including the current one count as done.
            float px = x + 5 + i * 19;
            boolean done = i <= stage;
            int col = i == CultivarCropBlock.FLOWERING ? 0xFFF2B84A : accent;
            c.rect(px, y + 14, 16, 2.5f, done ? Theme.fade(col, 0.9f) : 0x30ffffff);
            if (i == stage) c.bloom(px + 8, y + 15, 7, Theme.fade(col, 0.5f + 0.3f * Anim.pulse(time, 1.5f)));
        }
        // status chips — flowering, pollination, bagging, grafting, wild origin and blight
        {
            // chipX advances by each drawn chip's returned width plus a 2px gap, so only the
            // active chips pack left to right. Blight is drawn last, so its width is not added.
            float chipY = y + 20, chipX = x + 5;
            if (stage == CultivarCropBlock.FLOWERING)
                chipX += Instruments.chip(c, font, Texts.tr(Texts.UI_HUD_FLOWERING), chipX, chipY, 0xFFF2B84A, false) + 2;
            if (crop.isPollinated())
                chipX += Instruments.chip(c, font, Texts.tr(Texts.UI_HUD_POLLINATED), chipX, chipY, 0xFF5CE08A, true) + 2;
            if (crop.isBagged())
                chipX += Instruments.chip(c, font, Texts.tr(Texts.UI_HUD_BAGGED), chipX, chipY, 0xFF5AB8F2, false) + 2;
            if (crop.isGrafted())
                chipX += Instruments.chip(c, font, Texts.tr(Texts.UI_HUD_GRAFTED), chipX, chipY, 0xFFE9D27A, false) + 2;
            if (crop.isWild())
                chipX += Instruments.chip(c, font, Texts.tr(Texts.UI_BADGE_WILD), chipX, chipY, 0xFF8FD86A, false) + 2;
            if (crop.isBlighted()) {
                // If no strain is recorded, the chip names it as unknown.
                Component blight = crop.strain() != null ? GeneText.strain(crop.strain()) : Texts.tr(Texts.UNKNOWN);
                Instruments.chip(c, font, Texts.tr(Texts.UI_HUD_BLIGHTED, blight), chipX, chipY,
                        Theme.fade(0xFFF2585A, 0.7f + 0.3f * Anim.pulse(time, 2.0f)), true);
            }
        }

        // Without a genome there is nothing to read, so a hint is shown and the trait section is
        // skipped, matching the short plate.
        if (genome == null) {
            c.text(font, Texts.tr(Texts.UI_HUD_UNSAMPLED), x + 5, y + 32, 0.6f, 0xFF8DB2AD);
            c.text(font, Texts.tr(Texts.UI_HUD_UNSAMPLED_HINT), x + 5, y + 40, 0.5f, 0xFF4F716E);
            return;
        }
        Phenotype phenotype = crop.phenotype();
        float ty = y + 32;
        Instruments.section(c, font, Texts.tr(reveal ? Texts.UI_HUD_GENOTYPE : Texts.UI_HUD_TRAITS), x + 5, ty - 1, pw - 10, accent);
        for (Gene gene : Gene.VALUES) {
            float ry = ty + 7 + gene.ordinal() * 10;
            // Gene rows reveal in sequence: each starts 0.04 s after the previous, following a 0.1
            // s delay, and fills over 0.25 s. Gene 0 is full at 0.35 s; gene 3 starts at 0.22 s
            // and is full at 0.47 s.
            float reveal01 = Anim.clamp01((age - 0.1f - gene.ordinal() * 0.04f) / 0.25f);
            // ORing in 0xFF000000 forces the catalog colour fully opaque.
            int gc = 0xFF000000 | catalog.gene(gene).color();
            // Favourability sets both the bar length and the quality colour of the value text.
            float v = phenotype.get(gene), fav = catalog.gene(gene).favourability(v);
            c.text(font, Component.literal(gene.shortCode().toUpperCase(Locale.ROOT)), x + 5, ry + 1, 0.55f, gc);
            Instruments.bar(c, x + 22, ry + 2, 58, 3, fav * reveal01, gc, time);
            c.text(font, Component.literal(gene.format(v)), x + 84, ry + 0.5f, 0.6f, Theme.quality(fav));
            // Allele chips appear only when the config lets the lens reveal genotype; the section
            // title switches to match.
            if (reveal) { // one chip per allele, coloured by allele
                int a = genome.first(gene), b = genome.second(gene);
                c.rect(x + pw - 19, ry + 1, 6, 5, GenomeArt.alleleColor(catalog, gene, a));
                c.rect(x + pw - 12, ry + 1, 6, 5, GenomeArt.alleleColor(catalog, gene, b));
            }
        }
        // Highest grade the phenotype allows (GradeLogic)
        var ceiling = GradeLogic.ceiling(phenotype, catalog);
        // Placed one row's pitch below the last gene row, plus 1px.
        float gy = ty + 7 + Gene.COUNT * 10 + 1;
        c.text(font, Texts.tr(Texts.UI_HUD_CEILING), x + 5, gy + 1, 0.55f, 0xFF8DB2AD);
        c.right(font, Texts.tr(ceiling.translationKey()), x + pw - 5, gy, 0.7f, ceiling.color());
    }

    private static void soilPanel(Canvas c, Font font, Level level, ManagedSoilBlockEntity soil, @Nullable CropBlockEntity over,
                                  float x, float y, int accent, float time, float age) {
        float pw = 132, ph = 74;
        plate(c, x, y, pw, ph, accent);
        c.text(font, Texts.tr(Texts.UI_HUD_SOIL), x + 5, y + 2.5f, 0xFFDCF2EE);
        Icons.draw(c, Icons.Icon.GRID, x + pw - 9, y + 6, 7, accent);

        // Nutrient bars grow over 0.5 s after lock-on, twice as slowly as the panel fade.
        float k = Anim.easeOutCubic(age / 0.5f); // bars ease in after lock-on
        int[] colors = {0xFF6FD06F, 0xFFE07A5A, 0xFFB08AE0};
        String[] labels = {"N", "P", "K"};
        Nutrient[] nutrients = {Nutrient.NITROGEN, Nutrient.PHOSPHORUS, Nutrient.POTASSIUM};
        for (int i = 0; i < 3; i++) {
            float ry = y + 15 + i * 9;
            float v = soil.get(nutrients[i]);
            c.text(font, Component.literal(labels[i]), x + 5, ry, 0.65f, colors[i]);
            // A reading of 100 fills the bar; for example, 45 fills 45 percent once k reaches 1.
            Instruments.bar(c, x + 14, ry + 1, 86, 3.5f, v / 100f * k, colors[i], time);
            c.right(font, Component.literal(String.valueOf(Math.round(v))), x + pw - 5, ry, 0.65f, 0xFF8DB2AD);
        }
        // pH scale from 3.5 (red) to 9.0, with the species' band and a needle at the soil's pH
        float sx = x + 14, sw = pw - 19 - 14 + 5, sy = y + 45;
        // 22 swatches with hue rising from 0 to 0.75. Each is widened by 0.2px so no gaps show
        // between them.
        for (int i = 0; i < 22; i++) { // ramp swatch
            float t0 = i / 22f;
            int col = Theme.hsv(0f + t0 * 0.75f, 0.7f, 0.85f);
            c.rect(sx + sw * t0, sy, sw / 22f + 0.2f, 4, col);
        }
        if (over != null) {
            var band = Catalog.get(level.registryAccess()).phBand(over.speciesKey());
            // The band maps to scale fractions. For example, a 6.0 to 7.0 band gives about 0.45 to
            // 0.64, a frame starting about 47px in and about 19px wide.
            float b0 = (band.min() - 3.5f) / 5.5f, b1 = (band.max() - 3.5f) / 5.5f;
            c.frame(sx + sw * b0, sy - 1.5f, sw * (b1 - b0), 7, 0.8f, 0xFFFFFFFF);
        }
        float soilPh = soil.ph();
        // The needle is clamped so a pH outside 3.5 to 9.0 pins to an end. A pH of 6.25 lands at
        // 0.5, which is 52px in.
        float mx = sx + sw * Anim.clamp01((soilPh - 3.5f) / 5.5f);
        c.tri(mx, sy + 5, 0xFFFFFFFF, mx - 2.5f, sy + 9, 0xFFFFFFFF, mx + 2.5f, sy + 9, 0xFFFFFFFF);
        c.text(font, Component.literal("pH"), x + 5, sy, 0.6f, 0xFF8DB2AD);
        c.centered(font, Component.literal(String.format(Locale.ROOT, "%.1f", soilPh)), mx, sy + 10, 0.55f, 0xFFDCF2EE);

        // moisture drops
        int water = soil.moisture();
        float my = y + 62;
        c.text(font, Texts.tr(Texts.UI_HUD_MOISTURE), x + 5, my + 1, 0.5f, 0xFF8DB2AD);
        // Eight drop icons, with the first `water` of them filled. Any moisture of 8 or more fills
        // all eight.
        for (int i = 0; i < 8; i++) {
            Icons.draw(c, Icons.Icon.DROP, x + 46 + i * 9, my + 3, 7, i < water ? 0xFF5AB8F2 : 0x30ffffff);
        }
        // The exhausted warning pulses just below the plate rather than inside it.
        if (soil.isExhausted()) {
            c.text(font, Texts.tr(Texts.UI_HUD_EXHAUSTED), x + 5, y + ph + 3, 0.6f, Theme.fade(0xFFF2585A, 0.7f + 0.3f * Anim.pulse(time, 2f)));
        }
    }

    /**
     * Time in ms when the current target was first locked, set by render and read for the panel's
     * age.
     */
    private static long lockedAt;
}
