/*
 * Draws the seed bank container screen and turns mouse and key input into menu button clicks. Each
 * frame, visible() filters the menu's client-side line list by the search text, the scroll target
 * is clamped and eased, and the panel draws a capacity bar, clipped rows with copy and discard
 * buttons, a scroll thumb and a tooltip. mouseClicked rebuilds the same row geometry from the
 * eased offset, so a click hits the row drawn under the cursor. It then sends withdraw or delete
 * ids built from the stored line index. Render and input share scroll, the eased offset,
 * armedIndex and armedAt.
 */
package com.ixnorio.client.screen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.LabButton;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.menu.SeedBankLine;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * The seed bank: a search-filtered list of stored lines, with a copy button that costs paper
 * and a two-step discard.
 */
public class SeedBankScreen extends CultivarContainerScreen<SeedBankMenu> {

    private static final int LIST_X = 54;
    private static final int LIST_Y = 38;
    private static final int LIST_W = 194;
    private static final int ROW_H = 16;
    /**
     * The viewport holds five rows, so its height is ROWS * ROW_H = 80 pixels; maxScroll,
     * hit-testing and the thumb all use this.
     */
    private static final int ROWS = 5;
    /**
     * How long, in milliseconds, a first discard press stays armed before render clears it.
     */
    private static final long ARM_MILLIS = 2500L;

    private EditBox search;
    private LabButton deposit;

    /**
     * Target scroll offset in pixels, changed by the wheel and clamped every frame; scrollShown
     * trails it, and both drawing and click hit-testing read the trailing value.
     */
    private float scroll;
    private final Anim.Smooth scrollShown = new Anim.Smooth(16f);

    /** Two-step discard: an armed index needs a second press inside {@link #ARM_MILLIS}. */
    private int armedIndex = -1;
    /**
     * Util.getMillis() time of the first discard press on armedIndex.
     */
    private long armedAt;

    /** Capacity readout: previous line count, to flash the newly added cell. */
    private int lastCount = -1;
    /**
     * Flash strength set to 1 when the line count grows, then lowered by dt * 1.2 each frame until
     * it reaches 0.
     */
    private float flashNew;

    public SeedBankScreen(SeedBankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, SeedBankMenu.WIDTH, SeedBankMenu.HEIGHT);
    }

    @Override protected int accent() { return 0xFF7BE07B; }
    @Override protected Icons.@Nullable Icon headerIcon() { return Icons.Icon.GRID; }
    /**
     * Counts as working whenever at least one line is stored.
     */
    @Override protected boolean working() { return !menu.clientLines().isEmpty(); }

    @Override
    protected Icons.@Nullable Icon slotHint(Slot slot) {
        // Hints by container slot index: 0 for the seed to deposit, 1 for paper, 2 for the copy
        // output; other slots get no hint.
        return switch (slot.getContainerSlot()) {
            case 0 -> Icons.Icon.SEED;
            case 1 -> Icons.Icon.PAPER;
            case 2 -> Icons.Icon.COPY;
            default -> null;
        };
    }

    // --- Layout ----------------------------------------------------------------------------------

    @Override
    protected void init() {
        super.init();
        // init can run again on the same screen, so the query typed before is carried into the new
        // box rather than lost.
        String previous = search != null ? search.getValue() : "";

        search = new EditBox(this.font, this.leftPos + LIST_X + 12, this.topPos + 22, 100,
                10, Texts.tr(Texts.UI_SEARCH));
        search.setBordered(false);
        search.setMaxLength(40);
        search.setTextColor(0xFFDCF2EE);
        search.setHint(Texts.tr(Texts.UI_SEARCH_HINT));
        search.setValue(previous);
        // Every edit jumps back to the top, so the first match of a new query is in view.
        search.setResponder(text -> scroll = 0);
        this.addRenderableWidget(search);

        // The deposit button sends button id 0 to the menu; containerTick sets whether it is
        // active.
        deposit = this.addRenderableWidget(new LabButton(this.leftPos + 34, this.topPos + 30,
                16, 18, Component.empty(), Icons.Icon.DEPOSIT, 0xFF7BE07B,
                b -> clickButton(0)));
    }

    // --- Filtering -------------------------------------------------------------------------------

    /** Source indices of the lines matching the current query, in stored order. */
    private List<Integer> visible() {
        List<SeedBankLine> lines = menu.clientLines();
        // The query is trimmed and lower-cased with Locale.ROOT; an empty query keeps every line.
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            SeedBankLine line = lines.get(i);
            // A line matches on its name, its translated species name, or its lineage number as
            // decimal text, e.g. query "12" matches lineage 3127.
            if (query.isEmpty()
                    || line.name().toLowerCase(Locale.ROOT).contains(query)
                    || GeneText.species(line.species()).getString().toLowerCase(Locale.ROOT).contains(query)
                    || Long.toString(line.lineage()).contains(query)) {
                out.add(i);
            }
        }
        return out;
    }

    /**
     * Pixels of content below the viewport; e.g. 8 matches gives 128 - 80 = 48, and 5 or fewer
     * gives 0.
     */
    private float maxScroll(int count) {
        return Math.max(0, count * ROW_H - ROWS * ROW_H);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Deposit needs an item in the slot and room left in the library.
        ItemStack incoming = menu.getSlot(0).getItem();
        // Active only with an item in slot 0 and fewer stored lines than the client-side capacity.
        deposit.active = !incoming.isEmpty()
                && menu.clientLines().size() < menu.clientCapacity();
    }

    // --- Rendering -------------------------------------------------------------------------------

    private ItemStack icon(SeedBankLine line) {
        // Wild lines show the wild seed; others show their species' seed packet, or wheat seeds
        // when the species key is unknown.
        if (line.wild()) return new ItemStack(ModItems.WILD_SEED.get());
        CropSpecies species = CropSpecies.byKey(line.species());
        return species != null ? new ItemStack(ModItems.seedPacket(species))
                : new ItemStack(Items.WHEAT_SEEDS);
    }

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        List<SeedBankLine> lines = menu.clientLines();
        // Flash the newest cell when the library grows.
        if (lastCount >= 0 && lines.size() > lastCount) flashNew = 1f;
        lastCount = lines.size();
        flashNew = Math.max(0f, flashNew - dt * 1.2f);

        List<Integer> shown = visible();
        // The filtered list can shrink when the query changes or lines are removed, so the target
        // is clamped before it is eased.
        scroll = Math.max(0f, Math.min(scroll, maxScroll(shown.size())));
        float offset = scrollShown.update(scroll, dt);

        // --- Search bar -------------------------------------------------------------------------
        float sx = leftPos + LIST_X;
        float sy = topPos + 20;
        Instruments.well(c, sx, sy, 116, 13);
        Icons.draw(c, Icons.Icon.SEARCH, sx + 6, sy + 6.5f, 7, search.isFocused()
                ? 0xFF7BE07B : 0xFF4F716E);
        if (search.isFocused()) c.haloRect(sx, sy, 116, 13, 3, Theme.fade(0xFF7BE07B, 0.30f));

        // --- Capacity bar (LED cells) -----------------------------------------------------------
        int capacity = Math.max(1, menu.clientCapacity());
        // At most 24 cells, each standing for capacity / cells lines; capacity is floored at 1 to
        // avoid dividing by zero.
        int cells = Math.min(24, capacity);
        float perCell = capacity / (float) cells;
        float cx0 = sx + 122;
        float cw = 72f / cells;
        for (int i = 0; i < cells; i++) {
            // Fill of cell i is lines / perCell - i, clamped to 0..1; e.g. capacity 48 gives
            // perCell 2, and 5 lines fill cells 0 and 1 fully and cell 2 by half.
            float fill = Anim.clamp01(lines.size() / perCell - i);
            float px = cx0 + i * cw;
            float py = sy + 1;
            c.rect(px, py, cw - 0.8f, 5, 0xFF0D1A1C);
            if (fill > 0f) {
                int lit = Theme.lerp(0xFF7BE07B, 0xFFFFFFFF,
                        flashNew * (i == (int) ((lines.size() - 1) / perCell) ? 1f : 0.2f));
                c.rect(px, py, cw - 0.8f, 5, Theme.fade(lit, 0.35f + 0.65f * fill));
            }
        }
        c.right(font, Texts.tr(Texts.LABEL_LINES, lines.size(), menu.clientCapacity()),
                sx + 194, sy + 8, 0.55f, 0xFF8DB2AD);

        // --- Line list --------------------------------------------------------------------------
        float lx = leftPos + LIST_X;
        float ly = topPos + LIST_Y;
        float lh = ROWS * ROW_H;
        Instruments.well(c, lx - 1, ly - 1, LIST_W + 2, lh + 2);
        // Clip rows so ones scrolled partly past the top or bottom are cut at the viewport edge.
        c.scissor((int) lx, (int) ly, (int) (lx + LIST_W), (int) (ly + lh));

        int paper = menu.getSlot(1).getItem().getCount();
        int cost = CultivarConfig.SEED_BANK_WITHDRAW_COST.get();
        long now = Util.getMillis();
        // The armed discard lapses after ARM_MILLIS; this check runs only while the panel is
        // drawn.
        if (armedIndex >= 0 && now - armedAt > ARM_MILLIS) armedIndex = -1;

        Component hoveredAction = null;
        SeedBankLine hoveredLine = null;
        for (int r = 0; r < shown.size(); ++r) {
            float ry = ly + r * ROW_H - offset;
            // Rows wholly outside the viewport are skipped; partly visible ones are drawn and
            // clipped.
            if (ry + ROW_H < ly || ry > ly + lh) continue;
            int index = shown.get(r);
            SeedBankLine line = lines.get(index);
            // Hover covers only the visible part of the row and leaves out the 6-pixel scroll
            // track on the right.
            boolean rowHover = mouseX >= lx && mouseX < lx + LIST_W - 6
                    && mouseY >= Math.max(ly, ry) && mouseY < Math.min(ly + lh, ry + ROW_H);
            boolean armed = armedIndex == index;

            c.rect(lx, ry, LIST_W - 6, ROW_H - 1,
                    armed ? Theme.fade(0xFFF2585A, 0.22f)
                            : rowHover ? Theme.fade(0xFF7BE07B, 0.14f)
                            : (r % 2 == 0 ? 0x10FFFFFF : 0x06FFFFFF));
            if (rowHover) c.rect(lx, ry, 1.2f, ROW_H - 1, 0xFF7BE07B);
            // The flash halo goes on the last stored line, the one matching the cell lit in the
            // capacity bar.
            if (index == lines.size() - 1 && flashNew > 0f) {
                c.haloRect(lx + 1, ry + 1, LIST_W - 8, ROW_H - 3, 3, Theme.fade(0xFF7BE07B, flashNew * 0.6f));
            }

            // Queued canvas shapes are flushed first so the item, drawn straight through the
            // graphics pose stack, lands above the row background.
            c.flush();
            c.g().pose().pushMatrix();
            c.g().pose().translate(lx + 3, ry + 1.5f);
            // The 16-pixel item icon is drawn at 75%, about 12 pixels, to fit the 16-pixel row.
            c.g().pose().scale(0.75f, 0.75f);
            c.g().item(icon(line), 0, 0);
            c.g().pose().popMatrix();

            String name = font.plainSubstrByWidth(line.name(), 96);
            c.text(font, Component.literal(name), lx + 18, ry + 1.5f,
                    line.wild() ? 0xFF8FD86A : 0xFFDCF2EE);
            Component meta = Texts.tr(Texts.UI_LINE_META, GeneText.species(line.species()),
                    line.lineage(), line.storedAt() / 24000L);
            c.text(font, meta, lx + 18, ry + 10, 0.5f, 0xFF4F716E);

            // Wild badge, then the copy and discard buttons at the row's right edge.
            float badgeX = lx + 118;
            if (line.wild()) {
                Instruments.chip(c, font, Texts.tr(Texts.UI_BADGE_WILD), badgeX, ry + 4,
                        0xFF8FD86A, false);
            }
            // Copy sits 36 pixels from the list's right edge and discard 15 pixels after it, each
            // 13 pixels square; mouseClicked repeats these offsets, so both must change together.
            float ax = lx + LIST_W - 36;
            // canCopy only sets the copy button's colour and tooltip; the click itself is sent
            // whatever the paper count.
            boolean canCopy = paper >= cost;
            boolean copyHover = mouseX >= ax && mouseX < ax + 13
                    && mouseY >= ry + 1 && mouseY < ry + 14 && rowHover;
            boolean delHover = mouseX >= ax + 15 && mouseX < ax + 28
                    && mouseY >= ry + 1 && mouseY < ry + 14 && rowHover;
            actionButton(c, ax, ry + 1, Icons.Icon.COPY, canCopy ? 0xFF7BE07B : 0xFF4F716E,
                    copyHover);
            actionButton(c, ax + 15, ry + 1, armed ? Icons.Icon.CHECK : Icons.Icon.CROSS,
                    0xFFF2585A, delHover);

            if (rowHover) {
                hoveredLine = line;
                if (copyHover) hoveredAction = Texts.tr(canCopy ? Texts.LABEL_COST
                        : Texts.UI_COPY_NEEDS_PAPER, cost);
                else if (delHover) hoveredAction = Texts.tr(armed
                        ? Texts.UI_DISCARD_CONFIRM : Texts.UI_DISCARD);
            }
        }
        c.endScissor();

        if (shown.isEmpty()) {
            // Tells an empty library apart from a query that matched nothing.
            Component empty = Texts.tr(lines.isEmpty() ? Texts.LABEL_NO_LINES : Texts.UI_NO_MATCH);
            c.centered(font, empty, lx + LIST_W / 2f, ly + lh / 2f - 4,
                    Theme.fade(0xFF8DB2AD, 0.6f + 0.4f * Anim.pulse(time, 0.6f)));
        }
        // Scroll thumb, phosphor-bloomed.
        float max = maxScroll(shown.size());
        float trackX = lx + LIST_W - 4;
        c.rect(trackX, ly + 1, 2, lh - 2, 0xFF0F1D20);
        if (max > 0) {
            // The thumb height is the viewport scaled by the visible share of rows, at least 10;
            // e.g. 10 matches gives 80 * 0.5 = 40.
            float thumb = Math.max(10, lh * (ROWS / (float) shown.size()));
            // The thumb moves along the free track in proportion to offset / max, so it touches
            // the bottom at full scroll.
            float ty = ly + 1 + (lh - 2 - thumb) * (offset / max);
            c.rect(trackX, ty, 2, thumb, 0xFF7BE07B);
            c.bloom(trackX + 1, ty + thumb / 2f, 4, Theme.fade(0xFF7BE07B, 0.4f));
        }
        Instruments.brackets(c, lx - 2, ly - 2, LIST_W + 4, lh + 4, 5, 1, Theme.fade(0xFF7BE07B, 0.8f));

        // --- Labels -----------------------------------------------------------------------------
        c.text(font, Texts.tr(Texts.LABEL_DEPOSIT), leftPos + 13, topPos + 21, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.LABEL_PAPER), leftPos + 13, topPos + 55, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.LABEL_WITHDRAW), leftPos + 13, topPos + 89, 0.62f, 0xFF8DB2AD);

        // --- Tooltip ----------------------------------------------------------------------------
        if (hoveredLine != null) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.literal(hoveredLine.name()));
            tip.add(GeneText.species(hoveredLine.species()));
            tip.add(Texts.tr(Texts.TIP_LINEAGE, hoveredLine.lineage()));
            tip.add(Texts.tr(Texts.UI_STORED_DAY, hoveredLine.storedAt() / 24000L));
            if (hoveredAction != null) tip.add(hoveredAction);
            tooltip(c.g(), tip, mouseX, mouseY);
        }
    }

    /**
     * Draws one 13-pixel square row button; hover brightens the fill, border and icon and adds a
     * halo.
     */
    private void actionButton(Canvas c, float x, float y, Icons.Icon icon, int color, boolean hover) {
        c.round(x, y, 13, 13, 2, hover ? Theme.fade(color, 0.30f) : 0x30000000);
        c.frame(x, y, 13, 13, 0.7f, Theme.fade(color, hover ? 1f : 0.5f));
        if (hover) c.haloRect(x, y, 13, 13, 3, Theme.fade(color, 0.4f));
        Icons.draw(c, icon, x + 6.5f, y + 6.5f, 8, hover ? 0xFFFFFFFF : color);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        float lx = leftPos + LIST_X;
        float ly = topPos + LIST_Y;
        if (mx >= lx && mx < lx + LIST_W - 6 && my >= ly && my < ly + ROWS * ROW_H) {
            List<Integer> shown = visible();
            // The row comes from the cursor's depth plus the eased offset, as drawn; e.g. 20
            // pixels down with offset 8 gives 28 / 16 = row 1.
            int r = (int) ((my - ly + scrollShown.value()) / ROW_H);
            if (r >= 0 && r < shown.size()) {
                int index = shown.get(r);
                float ry = ly + r * ROW_H - scrollShown.value();
                float ax = lx + LIST_W - 36;
                // Buttons span only pixels 1 to 14 of the row, so clicks above or below them pass
                // through.
                if (my >= ry + 1 && my < ry + 14) {
                    if (mx >= ax && mx < ax + 13) {
                        playClick();
                        // The id adds the stored index, not the filtered row, so the menu gets the
                        // same line under any search.
                        clickButton(SeedBankMenu.WITHDRAW_BASE + index);
                        return true;
                    }
                    if (mx >= ax + 15 && mx < ax + 28) {
                        playClick();
                        // A second press on the armed line sends the delete and disarms; a press
                        // on another line moves the arming there and restarts the timer.
                        if (armedIndex == index) {
                            armedIndex = -1;
                            clickButton(SeedBankMenu.DELETE_BASE + index);
                        } else {
                            armedIndex = index;
                            armedAt = Util.getMillis();
                        }
                        return true;
                    }
                }
            }
        }
        // Clicks outside the row buttons go to the container screen, e.g. for slot handling.
        return super.mouseClicked(event, doubleClick);
    }

    private void playClick() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.2f));
        }
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        float lx = leftPos + LIST_X;
        float ly = topPos + LIST_Y;
        if (x >= lx && x < lx + LIST_W && y >= ly && y < ly + ROWS * ROW_H) {
            // One wheel notch moves one 16-pixel row; positive scrollY scrolls up, and the result
            // is clamped to 0..maxScroll.
            scroll = Math.max(0f, Math.min(maxScroll(visible().size()), scroll - (float) scrollY * ROW_H));
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keep typed characters out of the container's inventory hotkeys while searching.
        if (search != null && search.isFocused() && !event.isEscape()) {
            // While the box is focused it takes the key first; if it can consume input the key
            // stops there, so typed letters do not trigger container hotkeys, and Escape still
            // reaches the screen.
            return search.keyPressed(event) || search.canConsumeInput() || super.keyPressed(event);
        }
        return super.keyPressed(event);
    }
}
