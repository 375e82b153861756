/*
 * Draws a climate controller's telemetry dashboard each frame: a thermostat dial, a humidity tank
 * with bubbles, a seal radar, light and insulation gauges, and two history graphs.
 * extractPanelContents reads the raw synced values from the menu and eases them through this
 * screen's Anim.Smooth fields using the frame delta. It then passes the eased values to drawDial,
 * drawTank, drawRadar and drawSide, while the raw values feed the graphs. Histories live in static
 * maps keyed by block position, so they survive reopening the screen, and are sampled at most
 * every 375 ms. The buttons send menu button clicks.
 */
package com.ixnorio.client.screen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.History;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.LabButton;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.client.ui.UiParticles;
import com.ixnorio.menu.ClimateControllerMenu;
import com.ixnorio.util.Texts;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * Telemetry dashboard — every reading is eased on the frame clock; history
 * graphs sample at a fixed cadence.
 */
public class ClimateControllerScreen extends CultivarContainerScreen<ClimateControllerMenu> {
    /**
     * Panel size, passed to the base screen and used to place the bottom button row at H - 22.
     */
    private static final int W = 268;
    private static final int H = 184;

    /**
     * Temperature range shared by the dial, the colour ramp and the temperature graph; tempColor
     * and dialAngle clamp readings outside it to the ends.
     */
    private static final float T_MIN = -0.5F;
    private static final float T_MAX = 2.0F;
    /**
     * The dial starts at 0.75π and sweeps 1.5π, so with screen y pointing down it runs from
     * lower-left over the top to lower-right, leaving a 90° gap at the bottom.
     */
    private static final float DIAL_START = (float) (Math.PI * 0.75D);
    private static final float DIAL_SWEEP = (float) (Math.PI * 1.5D);

    /**
     * Sparkline histories (temperature, humidity), keyed by the controller's
     * block position.
     *
     * <p>Capped and access-ordered ({@code LinkedHashMap}): once more than
     * eight controllers are tracked, the longest-unused entry is evicted.
     */
    private static final Map<BlockPos, History[]> HISTORIES = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<BlockPos, History[]> eldest) {
            // Checked after each insertion, including inserts made by computeIfAbsent in
            // histories(), so no more than eight positions stay stored.
            return size() > 8;
        }
    };
    /** Per-position last sample time. */
    private static final Map<BlockPos, Long> LAST_SAMPLE = new LinkedHashMap<>();

    /**
     * Empties both maps, so the next frame for any controller starts a fresh pair of graphs and
     * samples at once because its last sample time is null.
     */
    public static void clearHistory() {
        HISTORIES.clear();
        LAST_SAMPLE.clear();
    }

    /**
     * Easing state for each displayed reading, owned by this screen instance; every one is updated
     * exactly once per frame in extractPanelContents with the frame delta dt.
     */
    private final Anim.Smooth temp = new Anim.Smooth(5F);
    private final Anim.Smooth setpoint = new Anim.Smooth(9F);
    private final Anim.Smooth humidity = new Anim.Smooth(4F);
    private final Anim.Smooth sealed = new Anim.Smooth(5F);
    private final Anim.Smooth light = new Anim.Smooth(6F);
    private final Anim.Smooth insulation = new Anim.Smooth(5F);

    /**
     * Seconds since the last recompute click; starting at 10 keeps the ping ring, drawn only while
     * this is below 1.2, hidden when the screen opens.
     */
    private float pingAge = 10F;

    public ClimateControllerScreen(
        ClimateControllerMenu menu,
        Inventory inventory,
        Component title
    ) {
        super(menu, inventory, title, W, H);
    }

    @Override
    protected int accent() {
        return 0xFF58B8FF;
    }

    @Override
    protected Icons.@Nullable Icon headerIcon() {
        return Icons.Icon.THERMO;
    }

    /**
     * The controller counts as working exactly when the menu reports it sealed.
     */
    @Override
    protected boolean working() {
        return menu.sealed();
    }

    @Override
    protected void init() {
        super.init();
        // Bottom row y; extractPanelContents recomputes the same offset so the setpoint readout
        // well (x 31 to 79) sits between the minus button (10 to 28) and the plus button (82 to
        // 100).
        int by = topPos + H - 22;
        // Holding shift while clicking selects the coarse five-step adjustment.
        addRenderableWidget(new LabButton(leftPos + 10, by, 18, 16, Component.empty(), Icons.Icon.MINUS, 0xFF5AB8F2, input -> adjust(ClimateControllerMenu.BUTTON_COLDER, input.hasShiftDown())));
        addRenderableWidget(new LabButton(leftPos + 82, by, 18, 16, Component.empty(), Icons.Icon.PLUS, 0xFFF2B84A, input -> adjust(ClimateControllerMenu.BUTTON_WARMER, input.hasShiftDown())));
        addRenderableWidget(new LabButton(leftPos + W - 78, by, 68, 16, Texts.tr(Texts.LABEL_RECOMPUTE), Icons.Icon.REFRESH, 0xFF58B8FF, input -> {
            clickButton(ClimateControllerMenu.BUTTON_RESCAN);
            // Resetting the age restarts the expanding ping ring in drawRadar.
            pingAge = 0F;
        }));
    }

    /**
     * The menu only knows single steps, so a coarse adjustment sends the same button click five
     * times and a fine one sends it once.
     */
    private void adjust(int button, boolean coarse) {
        int steps = coarse ? 5 : 1;
        for (int i = 0; i < steps; i++) {
            clickButton(button);
        }
    }

    /**
     * Lazily creates one pair of histories per controller, index 0 for temperature and 1 for
     * humidity; computeIfAbsent on the access-ordered map also marks an existing entry as recently
     * used, so open controllers are not evicted.
     */
    private History[] histories() {
        return HISTORIES.computeIfAbsent(
            menu.pos(),
            p -> new History[] { new History(160), new History(160) }
        );
    }

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        // Synced values arrive as hundredths, so a raw 125 becomes 1.25; light is used as a whole
        // level, not divided.
        float rawTemp = menu.data(ClimateControllerBlockEntity.D_TEMP) / 100F;
        float rawSet = menu.data(ClimateControllerBlockEntity.D_SETPOINT) / 100F;
        float rawHum = menu.data(ClimateControllerBlockEntity.D_HUMIDITY) / 100F;
        int lights = menu.data(ClimateControllerBlockEntity.D_GROW_LIGHTS);
        int humidifiers = menu.data(ClimateControllerBlockEntity.D_HUMIDIFIERS);
        int dehumidifiers = menu.data(ClimateControllerBlockEntity.D_DEHUMIDIFIERS);
        boolean isSealed = menu.sealed();

        float t = temp.update(rawTemp, dt);
        float sp = setpoint.update(rawSet, dt);
        float hum = humidity.update(rawHum, dt);
        float seal = sealed.update(isSealed ? 1F : 0F, dt);
        float lt = light.update(menu.data(ClimateControllerBlockEntity.D_LIGHT), dt);
        float ins = insulation.update(menu.data(ClimateControllerBlockEntity.D_INSULATION) / 100F, dt);
        // The ping age advances with real frame time, independent of the sampling clock.
        pingAge += dt;

        History[] hist = histories();
        long now = Util.getMillis();
        Long last = LAST_SAMPLE.get(menu.pos());
        // Samples only while this screen is drawing, at most once per 375 ms per position, and
        // pushes raw rather than eased values so the graph shows true readings.
        if (last == null || now - last >= 375L) {
            LAST_SAMPLE.put(menu.pos(), now);
            hist[0].push(rawTemp);
            hist[1].push(rawHum);
        }

        // — thermostat dial —
        drawDial(c, leftPos + 50, topPos + 60, 27, t, sp, seal);
        // — humidity tank —
        // Target starts at 50% and each humidifier / dehumidifier shifts it by 25%.
        float humTarget = Anim.clamp01(0.5F + 0.25F * humidifiers - 0.25F * dehumidifiers);
        // The tank marker and the dashed humidity graph line share this target; for example two
        // humidifiers and one dehumidifier give 0.5 + 0.5 - 0.25 = 0.75, and three humidifiers
        // clamp 1.25 to 1.
        drawTank(c, leftPos + 96, topPos + 24, 30, 70, hum, humTarget, seal, mouseX, mouseY);
        // — station radar —
        drawRadar(c, leftPos + 168, topPos + 56, 27, seal, lights, humidifiers, dehumidifiers);
        // — light bar + insulation gauge —
        drawSide(c, leftPos + 210, topPos + 22, lt, ins, lights, humidifiers, dehumidifiers);

        // — history graphs —
        float gy = topPos + 104;
        // Two 122-wide graphs at x 8 and x 138 leave an 8-pixel gap between them.
        float gw = 122;
        float gh = 32;
        graphFrame(c, leftPos + 8, gy, gw, gh, Texts.tr(Texts.UI_HISTORY_TEMP));
        // Maps the eased setpoint onto the graph's T_MIN..T_MAX scale; for sp = 0.75, (0.75 + 0.5)
        // / 2.5 = 0.5, so the line sits 16 pixels down the 32-pixel graph.
        float spY = gy + gh - (sp - T_MIN) / (T_MAX - T_MIN) * gh;
        // Offsetting the dash phase by time * 6 makes the dashes march.
        c.dashed(leftPos + 8, spY, leftPos + 8 + gw, spY, 0.7F, 3, 2, time * 6F, Theme.fade(0xFFF2B84A, 0.7F));
        // The trace takes the colour of the current eased temperature, so the whole line changes
        // hue as the reading moves.
        hist[0].draw(c, leftPos + 8, gy, gw, gh, T_MIN, T_MAX, tempColor(t));

        graphFrame(c, leftPos + 138, gy, gw, gh, Texts.tr(Texts.UI_HISTORY_HUMIDITY));
        // Humidity already runs 0..1, the same scale as this graph, so no range mapping is needed.
        float htY = gy + gh - humTarget * gh;
        c.dashed(leftPos + 138, htY, leftPos + 138 + gw, htY, 0.7F, 3, 2, time * 6F, Theme.fade(0xFF5AB8F2, 0.6F));
        hist[1].draw(c, leftPos + 138, gy, gw, gh, 0F, 1F, 0xFF5AB8F2);

        // Custom setpoint stepper readout (the -/+ buttons are real widgets).
        float by = topPos + H - 22;
        Instruments.well(c, leftPos + 31, by, 48, 16);
        // Shows the raw setpoint, so the number changes at once while the dial marker eases toward
        // it.
        c.centered(font, Component.literal(String.format(Locale.ROOT, "%.2f", rawSet)), leftPos + 55, by + 2.5F, 0xFFF2B84A);
        c.centered(font, Texts.tr(Texts.UI_SETPOINT), leftPos + 55, by + 11F, 0.45F, 0xFF4F716E);
        c.text(font, Texts.tr(Texts.UI_SHIFT_COARSE), leftPos + 104, by + 6F, 0.5F, 0xFF4F716E);

        // The tooltip appears only over the temperature graph and only once it holds a sample; the
        // humidity graph has none.
        if (mouseX >= leftPos + 8 && mouseX < leftPos + 8 + gw
            && mouseY >= gy && mouseY < gy + gh && hist[0].size() > 0) {
            tooltip(c.g(), List.of(
                Texts.tr(Texts.UI_HISTORY_TEMP),
                Texts.tr(Texts.UI_HISTORY_NOTE)
            ), mouseX, mouseY);
        }
    }

    /**
     * Three-segment ramp over the normalised reading: blue to green up to 0.4, green to amber up
     * to 0.7, amber to red above; t = 0.5 gives k = 1.0 / 2.5 = 0.4, which is exactly the green
     * stop.
     */
    private static int tempColor(float t) {
        float k = Anim.clamp01((t - T_MIN) / (T_MAX - T_MIN));
        if (k < 0.4F) return Theme.lerp(0xFF5AA8FF, 0xFF5CE0B0, k / 0.4F);
        if (k < 0.7F) return Theme.lerp(0xFF5CE0B0, 0xFFF2C04A, (k - 0.4F) / 0.3F);
        return Theme.lerp(0xFFF2C04A, 0xFFF2585A, (k - 0.7F) / 0.3F);
    }

    /**
     * For value 0.75, k = 0.5 and the angle is 0.75π + 0.75π = 1.5π, which points straight up on
     * screen.
     */
    private static float dialAngle(float value) {
        float k = Anim.clamp01((value - T_MIN) / (T_MAX - T_MIN));
        return DIAL_START + DIAL_SWEEP * k;
    }

    private void drawDial(Canvas c, float cx, float cy, float r, float t, float sp, float seal) {
        // body
        c.disc(cx, cy, r + 14, 0xFF0C171C, 0xFF09120F);
        c.ring(cx, cy, r + 14, 0.8F, Theme.fade(0xFF58B8FF, 0.5F));

        // climate band (cool → warm), one arc per segment
        int seg = 40;
        // Forty arcs each cover 2.5 / 40 = 0.0625 of temperature, coloured at their midpoint; the
        // extra 0.01 rad overlaps neighbours so no seams show.
        for (int i = 0; i < seg; i++) {
            float v0 = T_MIN + (T_MAX - T_MIN) * i / seg;
            float v1 = T_MIN + (T_MAX - T_MIN) * (i + 1) / seg;
            int col = Theme.fade(tempColor((v0 + v1) / 2F), 0.85F);
            c.arc(cx, cy, r - 4, r, dialAngle(v0), dialAngle(v1) + 0.01F, Theme.shade(col, 0.6F), col);
        }

        // graduation ticks + labels
        for (int i = 0; i <= 10; i++) {
            float v = T_MIN + 0.25F * i;
            float a = dialAngle(v);
            boolean major = i % 2 == 0;
            float r0 = r - 6 - (major ? 3 : 1.5F);
            c.line(cx + Canvas.cos(a) * (r - 5), cy + Canvas.sin(a) * (r - 5), cx + Canvas.cos(a) * r0, cy + Canvas.sin(a) * r0, major ? 1F : 0.6F, 0xB0A8D0D8);
            if (major) {
                String label = String.format(Locale.ROOT, v == Math.floor(v) ? "%.0f" : "%.1f", v);
                c.centered(font, Component.literal(label), cx + Canvas.cos(a) * (r + 9), cy + Canvas.sin(a) * (r + 9) - 1.5F, 0.45F, 0xFF8DB2AD);
            }
        }

        // setpoint arc band
        float at = dialAngle(t);
        float as = dialAngle(sp);
        // The glowing band spans from needle to setpoint in either direction, with min and max
        // ordering the angles; it is skipped when they are within 0.01 rad so no empty arc is
        // drawn.
        if (Math.abs(as - at) > 0.01F) {
            c.glow(true);
            c.arc(cx, cy, r + 1.5F, r + 3.5F, Math.min(at, as), Math.max(at, as), Theme.withAlpha(0xF2B84A, 0.15F), Theme.withAlpha(0xF2B84A, 0.45F));
            c.glow(false);
        }
        // setpoint wedge marker
        float mx = cx + Canvas.cos(as) * (r + 3);
        float my = cy + Canvas.sin(as) * (r + 3);
        float ox = Canvas.cos(as);
        float oy = Canvas.sin(as);
        // The tip sits at radius r + 3 and the base 5 pixels further out, spread 3 pixels each way
        // along the perpendicular (-oy, ox), so the wedge points inward at the setpoint.
        c.tri(mx, my, 0xFFF2B84A, mx + ox * 5 - oy * 3, my + oy * 5 + ox * 3, 0xFFF2B84A, mx + ox * 5 + oy * 3, my + oy * 5 - ox * 3, 0xFFF2B84A);

        // needle
        int needle = Theme.lerp(0xFF6A7A80, 0xFFFFFFFF, 0.4F + 0.6F * seal);
        float nx = cx + Canvas.cos(at) * (r - 3);
        float ny = cy + Canvas.sin(at) * (r - 3);
        float px = -Canvas.sin(at) * 1.8F;
        float py = Canvas.cos(at) * 1.8F;
        c.bloom(nx, ny, 5F, Theme.fade(tempColor(t), 0.7F * (0.4F + 0.6F * seal)));
        // The two identical tip vertices make the quad a triangle whose base is 3.6 pixels wide at
        // the hub, from the 1.8-pixel perpendicular offset.
        c.quad(cx + px, cy + py, needle, nx, ny, needle, nx, ny, needle, cx - px, cy - py, Theme.shade(needle, 0.7F));
        c.disc(cx, cy, 3.2F, 0xFF2A3E46, 0xFF15232A);
        c.ring(cx, cy, 3.2F, 0.7F, 0xFF58B8FF);

        c.centered(font, Component.literal(String.format(Locale.ROOT, "%.2f", t)), cx, cy + 8F, tempColor(t));
        c.centered(font, Texts.tr(Texts.UI_TEMPERATURE), cx, cy + 17F, 0.45F, 0xFF4F716E);
    }

    private void drawTank(Canvas c, float x, float y, float w, float h, float hum, float target, float seal, int mouseX, int mouseY) {
        c.round(x - 2, y - 2, w + 4, h + 4, 4, 0xFF0A1418);
        c.round(x, y, w, h, 3, 0xFF0D1B21);

        // Surface height with a 2-pixel inset; for h = 70 and hum = 0.5 the level is y + 68 - 33 =
        // y + 35.
        float level = y + h - 2 - (h - 4) * Anim.clamp01(hum);
        // water body with plotted surface
        int cols = 12;
        // Each column's edge heights come from two summed sine waves evaluated at the edge index,
        // so neighbouring columns share edge heights and the surface stays continuous.
        for (int i = 0; i < cols; i++) {
            float xa = x + 1 + (w - 2) * i / cols;
            float xb = x + 1 + (w - 2) * (i + 1) / cols;
            float ya = level + Canvas.sin(time * 2.4F + i * 0.9F) * 1.3F + Canvas.sin(time * 3.7F + i * 0.4F) * 0.6F;
            float yb = level + Canvas.sin(time * 2.4F + (i + 1) * 0.9F) * 1.3F + Canvas.sin(time * 3.7F + (i + 1) * 0.4F) * 0.6F;
            c.quad(xa, ya, 0xD05AB8F2, xa, y + h - 1, 0xF0123A5A, xb, y + h - 1, 0xF0123A5A, xb, yb, 0xD05AB8F2);
            c.line(xa, ya, xb, yb, 0.7F, 0xC0D8F0FF);
        }
        // The emission rate rises from 3 when breached to 7 when sealed; bubbles spawn just above
        // the tank floor with an upward velocity.
        fx.emit(3F + 4F * seal, dt, () -> {
            Random r = fx.random();
            fx.spawn(UiParticles.Kind.BUBBLE, x + 4 + r.nextFloat() * (w - 8), y + h - 3, 0, -4F, 1.2F + r.nextFloat(), 0.6F + r.nextFloat(), 0xC0D8F0FF);
        });
        // Every particle drawn by fx this frame is clipped to the water below the surface, so
        // bubbles vanish as they reach it.
        c.scissor((int) x + 1, (int) Math.max(y + 1, level), (int) (x + w - 1), (int) (y + h - 1));
        fx.draw(c);
        c.endScissor();

        // scale
        for (int i = 1; i < 10; i++) {
            float gy = y + h - 2 - (h - 4) * i / 10F;
            c.rect(x + w - (i % 5 == 0 ? 8 : 4), gy, i % 5 == 0 ? 8F : 4F, 0.5F, 0x90D8F0FF);
        }
        // ideal-humidity marker
        float ty = y + h - 2 - (h - 4) * target;
        c.tri(x - 1, ty, 0xFF5AB8F2, x - 5, ty - 3, 0xFF5AB8F2, x - 5, ty + 3, 0xFF5AB8F2);

        // glass highlight
        c.rectH(x + 2, y + 2, 3, h - 4, 0x28FFFFFF, 0x00FFFFFF);
        c.frame(x, y, w, h, 0.8F, Theme.fade(0xFF5AB8F2, 0.7F));

        // Percentages are taken from the eased humidity, so the number counts toward the synced
        // value.
        c.centered(font, Component.literal(Math.round(hum * 100) + "%"), x + w / 2, y + 4F, 0xFFDCF2EE);
        c.centered(font, Texts.tr(Texts.UI_HUMIDITY), x + w / 2, y + h + 4F, 0.45F, 0xFF4F716E);

        if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
            tooltip(c.g(), List.of(
                Texts.tr(Texts.LABEL_MOISTURE, Math.round(hum * 100)),
                Texts.tr(Texts.UI_HUMIDITY_TARGET, Math.round(target * 100))
            ), mouseX, mouseY);
        }
    }

    private void drawRadar(Canvas c, float cx, float cy, float r, float seal, int lights, int humidifiers, int dehumidifiers) {
        // Red when breached and green when sealed, blended by the eased seal value so the radar
        // fades between them.
        int good = Theme.lerp(0xFFF2585A, 0xFF5CE08A, seal);
        c.disc(cx, cy, r, Theme.fade(Theme.shade(good, 0.25F), 0.9F), 0xF0081210);
        for (int i = 1; i <= 3; i++) {
            c.ring(cx, cy, r * i / 3F, 0.5F, Theme.fade(good, 0.25F));
        }
        c.line(cx - r, cy, cx + r, cy, 0.5F, Theme.fade(good, 0.2F));
        c.line(cx, cy - r, cx, cy + r, 0.5F, Theme.fade(good, 0.2F));

        // The eased seal crossing 0.5 switches between sweep and alarm; the status text uses the
        // same threshold, but the volume line below reads the menu's sealed flag directly.
        if (seal > 0.5F) {
            float a = time * 2.2F;
            // sweep wedge
            c.glow(true);
            // Fourteen slices of 0.06 rad trail behind the sweep line, about 0.84 rad in all, with
            // opacity falling from 0.5 toward zero.
            for (int i = 0; i < 14; i++) {
                float a0 = a - i * 0.06F;
                float a1 = a - (i + 1) * 0.06F;
                int col = Theme.fade(good, 0.5F * (1F - i / 14F));
                c.quad(cx, cy, col, cx + Canvas.cos(a0) * r, cy + Canvas.sin(a0) * r, col, cx + Canvas.cos(a1) * r, cy + Canvas.sin(a1) * r, col, cx, cy, col);
            }
            c.glow(false);
            c.line(cx, cy, cx + Canvas.cos(a) * r, cy + Canvas.sin(a) * r, 0.9F, Theme.fade(good, 0.9F));
            // device blips that flare as the sweep passes
            int total = lights + humidifiers + dehumidifiers;
            // At most 24 blips are drawn, coloured by index: the first `lights` amber, the next
            // `humidifiers` blue, the rest orange; their positions come from the index alone, not
            // from time.
            for (int i = 0; i < Math.min(total, 24); i++) {
                int col = i < lights ? 0xFFF2B84A : i < lights + humidifiers ? 0xFF5AB8F2 : 0xFFE7A445;
                float ba = Anim.hash(i * 97 + 11) * 6.2831855F;
                float br = r * (0.3F + 0.6F * Anim.hash(i * 31 + 7));
                // Java's remainder keeps the sign of a negative difference, so 2π is added to get
                // the angle the sweep has travelled past the blip; lit then fades linearly over 3
                // rad, for example 1 rad past gives about 0.67.
                float since = (float) ((a - ba) % (Math.PI * 2D));
                if (since < 0) since += 6.2831855F;
                float lit = Anim.clamp01(1F - since / 3F);
                float bx = cx + Canvas.cos(ba) * br;
                float by = cy + Canvas.sin(ba) * br;
                c.bloom(bx, by, 3F + 2F * lit, Theme.fade(col, 0.3F + 0.6F * lit));
                c.rect(bx - 0.6F, by - 0.6F, 1.2F, 1.2F, col);
            }
        } else {
            // breach alarm: orbiting hazard chevrons
            float flash = Anim.pulse(time, 2F);
            for (int i = 0; i < 8; i++) {
                float a0 = (float) (Math.PI * 2D * i / 8D) + 0.1F;
                float a1 = a0 + 0.55F + 0.1F * Anim.hash(i + (int) (time * 4f));
                c.arc(cx, cy, r - 1.5F, r + 0.5F, a0, a1, Theme.fade(0xFFF2585A, 0.5F + 0.5F * flash), Theme.fade(0xFFF2585A, 0.5F + 0.5F * flash));
            }
            c.bloom(cx, cy, r * 0.8F, Theme.fade(0xFFF2585A, 0.18F * flash));
        }

        // sealing ping expanding after a recompute
        if (pingAge < 1.2F) {
            float k = pingAge / 1.2F;
            c.glow(true);
            c.ring(cx, cy, r * Anim.easeOutCubic(k) * 1.15F, 1.5F, Theme.fade(0xFF58B8FF, 1F - k));
            c.glow(false);
        }

        c.ring(cx, cy, r, 0.9F, Theme.fade(good, 0.8F));
        // Seal status and the volume figure each sit on their own centred line.
        Component status = Texts.tr(seal > 0.5F ? Texts.UI_SEALED : Texts.UI_BREACH);
        c.centered(font, status, cx, cy + r + 4F, seal > 0.5F ? 0xFF5CE08A : Theme.fade(0xFFF2585A, 0.6F + 0.4F * Anim.pulse(time, 2F)));

        // An unsealed controller shows only the configured maximum volume; a sealed one shows its
        // measured volume against that maximum.
        int max = CultivarConfig.CLIMATE_VOLUME_MAX.get();
        Component volume = menu.sealed()
            ? Texts.tr(Texts.UI_VOLUME, menu.volume(), max)
            : Texts.tr(Texts.UI_VOLUME_UNSEALED, max);
        c.centered(font, volume, cx, cy + r + 13F, 0.5F, 0xFF8DB2AD);
    }

    private void drawSide(Canvas c, float x, float y, float light, float ins, int lights, int humidifiers, int dehumidifiers) {
        Instruments.section(c, font, Texts.tr(Texts.UI_LIGHT), x, y, 50, 0xFFF2B84A);
        // 16-channel light ladder, lit up to the integer part, last channel fractional
        for (int i = 0; i < 16; i++) {
            // Channels stack upward 4 pixels apart from y + 66; light = 5.5 lights channels 0 to 4
            // fully and channel 5 at half, and colour brightens with channel index.
            float sy = y + 66 - i * 4;
            float on = Anim.clamp01(light - i);
            c.rect(x, sy, 10, 3, 0xFF0D1A1E);
            if (on > 0) {
                int col = Theme.lerp(0xFF7A5A20, 0xFFFFE070, i / 15F);
                c.rect(x, sy, 10, 3, Theme.fade(col, 0.3F + 0.7F * on));
                c.bloom(x + 5, sy + 1.5F, 5F, Theme.fade(col, 0.25F * on));
            }
        }
        // Shows the eased light level rounded to the nearest whole number.
        c.text(font, Component.literal(String.valueOf(Math.round(light))), x + 13, y + 60F, 0xFFF2B84A);

        // insulation gauge
        float gx = x + 33;
        float gy = y + 22;
        Instruments.ring(c, gx, gy, 10, 3, ins, 0xFF58B8FF, time);
        Icons.draw(c, Icons.Icon.SHIELD, gx, gy, 8F, Theme.fade(0xFF58B8FF, 0.8F));
        c.centered(font, Component.literal(Math.round(ins * 100) + "%"), gx, gy + 15F, 0.55F, 0xFF8DB2AD);
        c.centered(font, Texts.tr(Texts.UI_INSULATION), gx, gy + 20F, 0.42F, 0xFF4F716E);

        // device tally
        float dy = y + 52;
        device(c, x + 22, dy, Icons.Icon.LIGHT, lights, 0xFFF2B84A);
        device(c, x + 22, dy + 8, Icons.Icon.DROP, humidifiers, 0xFF5AB8F2);
        device(c, x + 22, dy + 16, Icons.Icon.DROP, dehumidifiers, 0xFFE7A445);
    }

    private void device(Canvas c, float x, float y, Icons.Icon icon, int count, int color) {
        // A zero count greys out both the icon and its number.
        Icons.draw(c, icon, x + 3, y + 3, 6F, count > 0 ? color : 0xFF4F716E);
        c.text(font, Component.literal("x" + count), x + 8F, y + 0.5F, 0.6F, count > 0 ? color : 0xFF4F716E);
    }

    /**
     * Draws the inset well plus faint grid lines at quarters of the height and eighths of the
     * width, with the label at top left.
     */
    private void graphFrame(Canvas c, float x, float y, float w, float h, Component label) {
        Instruments.well(c, x - 1, y - 1, w + 2, h + 2);
        for (int i = 1; i < 4; i++) {
            c.rect(x, y + h * i / 4F, w, 0.4F, 0x203FA8E0);
        }
        for (int i = 1; i < 8; i++) {
            c.rect(x + w * i / 8F, y, 0.4F, h, 0x183FA8E0);
        }
        c.text(font, label, x + 2, y + 2F, 0.5F, 0xFF4F716E);
    }
}
