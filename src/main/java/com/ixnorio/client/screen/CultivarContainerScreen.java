package com.ixnorio.client.screen;

import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Chassis;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.client.ui.UiParticles;
import com.ixnorio.menu.MachineMenu;

import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;

/**
 * Shared rig for every Cultivar menu: one {@link Chassis}, one {@link UiParticles}, one {@link Theme};
 * a subclass contributes content regions.
 *
 * <p>Layer order:
 * <ol>
 *   <li>{@code extractBackground}: backdrop particles → chassis → slot wells → panel contents</li>
 *   <li>{@code extractLabels}: our own colour-aware labels (not super)</li>
 *   <li>{@code extractContents}: widgets, then {@link #extractForeground}, then
 *       {@link #drawOpening} for the opening animation</li>
 * </ol>
 *
 * <p>{@link #init} records the minimum y over {@code Inventory} slots so the player inventory
 * can be recessed and labelled wherever the menu placed it.
 */
public abstract class CultivarContainerScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {
    protected static final int HEADER = 16;

    protected final UiParticles fx = new UiParticles();
    /** Backdrop dust, drawn behind the chassis. */
    private final UiParticles backdrop = new UiParticles();

    protected float time;
    protected float dt;
    private long lastFrame;
    /** Set on the first init only, so re-initialising (e.g. on resize) does not replay the opening animation. */
    private long openedAt;
    /** Topmost y of the player inventory slots, or -1 if the menu has none. */
    private int inventoryTop = -1;

    protected CultivarContainerScreen(M menu, Inventory inventory, Component title, int width, int height) {
        super(menu, inventory, title, width, height);
    }

    /** The dominant accent colour for this menu. */
    protected abstract int accent();

    /** Icon for the header plate, or {@code null} for no plate. */
    protected Icons.@Nullable Icon headerIcon() {
        return null;
    }

    /** Whether the machine is running; passed to the panel chrome. */
    protected boolean working() {
        return false;
    }

    /** Faint glyph shown in an empty slot well, or {@code null} for a plain empty well. */
    protected Icons.@Nullable Icon slotHint(Slot slot) {
        return null;
    }

    /** Draws the screen's own panel content, on top of the chassis and slot wells. */
    protected abstract void extractPanelContents(Canvas c, int mouseX, int mouseY);

    /** Content drawn after the widgets and items. */
    protected void extractForeground(Canvas c, int mouseX, int mouseY) {
    }

    protected float age() {
        return (Util.getMillis() - openedAt) / 1000f;
    }

    @Override
    protected void init() {
        super.init();
        // openedAt stays 0 until the first init, and later inits keep the stored value, so age()
        // keeps counting from the first open and a resize does not restart the opening animation.
        if (openedAt == 0L) {
            openedAt = Util.getMillis();
        }
        // Reset before the scan so that a re-init finds the current slot layout; if no slot
        // belongs to an Inventory the value stays -1, and the recess and inventory label are
        // skipped.
        inventoryTop = -1;
        for (Slot slot : menu.slots) {
            if (slot.container instanceof Inventory) {
                // The first inventory slot seeds the minimum, because -1 would otherwise win every
                // Math.min.
                inventoryTop = inventoryTop < 0 ? slot.y : Math.min(inventoryTop, slot.y);
            }
        }
        // Leave room for the header icon when there is one.
        titleLabelX = headerIcon() != null ? 20 : 8;
        titleLabelY = 4;
        if (inventoryTop >= 0) {
            // The inventory label sits ten pixels above the topmost player slot. With slots
            // starting at y 140 it is drawn at y 130, wherever the menu placed the inventory.
            inventoryLabelY = inventoryTop - 10;
        }
    }

    private void advanceClock() {
        long now = Util.getMillis();
        // The first frame gets a dt of 0 rather than the time since the epoch. Later gaps are
        // capped at 0.1 s, so a stall such as a 2 s pause advances particles by only 0.1 s.
        dt = lastFrame == 0L ? 0f : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        time = Anim.now();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // super runs first so that everything after it draws on top of the vanilla background.
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // Runs once per frame before any layer, so dt and time are the same for the backdrop, the
        // panel particles and the subclass content.
        advanceClock();
        Canvas c = new Canvas(g);
        drawBackdrop(c);
        drawChassis(c);
        drawSlotWells(c, mouseX, mouseY);
        // The panel particles step here, before the subclass content that may emit or draw them,
        // and use the same dt as the backdrop.
        fx.update(dt);
        extractPanelContents(c, mouseX, mouseY);
        c.flush();
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractContents(g, mouseX, mouseY, partialTick);
        Canvas c = new Canvas(g);
        extractForeground(c, mouseX, mouseY);
        drawOpening(c);
        c.flush();
    }

    // ---------------------------------------------------------------------- layers

    private void drawBackdrop(Canvas c) {
        int accent = accent();
        backdrop.update(dt);
        // Motes spawn four pixels below the bottom of the screen and have negative vertical speed,
        // so they drift upward into view. Each gets an alpha between 0.18 and 0.38 of the accent.
        backdrop.emit(9f, dt, () -> {
            Random r = backdrop.random();
            backdrop.spawn(UiParticles.Kind.MOTE, r.nextFloat() * width, height + 4,
                (r.nextFloat() - 0.5f) * 6f, -6f - r.nextFloat() * 10f,
                6f + r.nextFloat() * 6f, 1.5f + r.nextFloat() * 2.5f,
                Theme.fade(accent, 0.18f + r.nextFloat() * 0.2f));
        });
        backdrop.draw(c);
        Chassis.backdrop(c, leftPos, topPos, imageWidth, imageHeight, accent, time);
    }

    private void drawChassis(Canvas c) {
        float x = leftPos;
        float y = topPos;
        float w = imageWidth;
        float h = imageHeight;
        int accent = accent();
        Chassis.panel(c, x, y, w, h, accent, headerIcon(), working(), time, age());
        if (inventoryTop >= 0) {
            // Recessed area behind the player inventory, with an accent rule along its top edge.
            float iy = y + inventoryTop - 12f;
            c.rect(x + 4f, iy, w - 8f, h - (iy - y) - 4f, 0x40000000);
            c.rectH(x + 4f, iy, w - 8f, 0.6f, Theme.fade(accent, 0.45f),
                Theme.fade(accent, 0.05f));
        }
    }

    private void drawSlotWells(Canvas c, int mouseX, int mouseY) {
        int accent = accent();
        for (Slot slot : menu.slots) {
            // Inactive slots get no well, so hidden slots leave no empty frame behind.
            if (!slot.isActive()) {
                continue;
            }
            // Wells are 18 pixels square, one pixel up and to the left of the slot's 16-pixel item
            // area, so they frame the item with a one-pixel border.
            float sx = leftPos + slot.x - 1;
            float sy = topPos + slot.y - 1;
            // Any slot whose container is not the player Inventory counts as a machine slot and
            // gets accent framing, brackets and hints.
            boolean machine = !(slot.container instanceof Inventory);
            boolean hovered = mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18;
            // Dark well with a shadow along its top edge.
            c.rect(sx, sy, 18, 18, 0xFF071014);
            c.rectV(sx, sy, 18, 5f, 0x70000000, 0);
            c.frame(sx, sy, 18, 18, 0.7f, machine ? Theme.fade(accent, 0.55f) : 0xFF1F3A42);
            if (machine) {
                Instruments.brackets(c, sx - 1, sy - 1, 20, 20, 3f, 0.8f, Theme.fade(accent, 0.8f));
                if (!slot.hasItem()) {
                    Icons.Icon hint = slotHint(slot);
                    if (hint != null) {
                        Icons.draw(c, hint, sx + 9, sy + 9, 10f, Theme.fade(accent, 0.22f + 0.08f * Anim.pulse(time, 0.5f)));
                    }
                }
                // A green pulsing halo marks an output slot only while it holds an item.
                if (slot instanceof MachineMenu.OutputSlot && slot.hasItem()) {
                    float p = Anim.pulse(time, 1.2f);
                    c.haloRect(sx, sy, 18, 18, 4f + 2f * p, Theme.fade(0xFF5CE08A, 0.25f + 0.25f * p));
                }
            }
            if (hovered) {
                c.haloRect(sx, sy, 18, 18, 4f, Theme.fade(accent, 0.35f));
            }
        }
    }

    private void drawOpening(Canvas c) {
        Chassis.opening(c, leftPos, topPos, imageWidth, imageHeight, accent(), age());
    }

    // ---------------------------------------------------------------------- labels & helpers

    /**
     * Deliberately does not call {@code super.extractLabels}; the title and inventory label are
     * drawn in the menu's own colours at the vanilla label coordinates.
     */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        Canvas c = new Canvas(g);
        // Only the title glows; the inventory label is drawn as a section heading.
        c.glowText(font, title, titleLabelX, titleLabelY + 1, 0xFFDCF2EE, accent());
        if (inventoryTop >= 0) {
            Instruments.section(c, font, playerInventoryTitle, inventoryLabelX, inventoryLabelY + 2,
                imageWidth - 16, accent());
        }
        c.flush();
    }

    protected boolean hovering(int x, int y, int w, int h, int mouseX, int mouseY) {
        return isHovering(x, y, w, h, mouseX, mouseY);
    }

    protected void tooltip(GuiGraphicsExtractor g, List<Component> lines, int mouseX, int mouseY) {
        g.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
    }

    protected void clickButton(int id) {
        // Does nothing when there is no game mode, so a button press on a screen without a
        // connected game mode is dropped.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }
}
