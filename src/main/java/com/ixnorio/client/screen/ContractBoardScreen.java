/*
 * Shows a contract board with two tabs that share one set of widgets, switched by the `supplies`
 * flag. The contracts tab renders up to three contract cards with deliver and discard buttons. The
 * supplies tab renders a two-column grid of emerald-priced offers, each locked by a reputation
 * tier. Buttons are created once in init, and refresh sets their visibility and enabled state from
 * the tab, the client-side block entity and the two menu slots. It runs after init, on every
 * container tick and on every tab click. Button presses reach the menu as ids offset by DELIVER,
 * DISCARD or BUY plus the row index.
 */
package com.ixnorio.client.screen;

import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.LabButton;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.data.Catalog;
import com.ixnorio.market.Contract;
import com.ixnorio.menu.ContractBoardMenu;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;

import java.util.List;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Contract board screen: a tab of three contract cards with deliver and discard
 * buttons, and a tab of supply offers bought with emeralds and gated behind
 * reputation tiers.
 */
public class ContractBoardScreen extends CultivarContainerScreen<ContractBoardMenu> {
    /**
     * Card list origin and per-card height in panel pixels; each card is drawn 3 px shorter to
     * leave a gap.
     */
    private static final int LIST_X = 40, LIST_Y = 34, CARD_H = 32;

    private final LabButton[] deliver = new LabButton[ContractBoardBlockEntity.CONTRACTS];
    private final LabButton[] discard = new LabButton[ContractBoardBlockEntity.CONTRACTS];
    /**
     * One buy button per entry in OFFERS, laid out in the same grid order that supplyList uses.
     */
    private final LabButton[] buy = new LabButton[ContractBoardBlockEntity.OFFERS.size()];
    /**
     * False shows the contracts tab, true the supplies tab.
     */
    private boolean supplies;

    public ContractBoardScreen(ContractBoardMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, ContractBoardMenu.WIDTH, ContractBoardMenu.HEIGHT);
    }

    @Override protected int accent() { return 0xFFE9D27A; }
    @Override protected Icons.@Nullable Icon headerIcon() { return Icons.Icon.PAPER; }
    @Override protected boolean working() { return board() != null; }
    @Override protected Icons.@Nullable Icon slotHint(Slot slot) { return slot.getContainerSlot() == 0 ? Icons.Icon.DEPOSIT : Icons.Icon.GRID; }

    /**
     * Reads the block entity at the menu position from the client level; null when there is no
     * level or the block there is a different kind.
     */
    private @Nullable ContractBoardBlockEntity board() {
        return minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(menu.pos()) instanceof ContractBoardBlockEntity b ? b : null;
    }
    private Catalog catalog() {
        // Without a level the catalog falls back to defaults, so titles still resolve.
        return minecraft != null && minecraft.level != null ? Catalog.get(minecraft.level.registryAccess()) : Catalog.defaults();
    }

    @Override
    protected void init() {
        super.init();
        // Anchor at the right inner edge; both button columns are placed relative to it.
        int x = leftPos + imageWidth - 8;
        for (int i = 0; i < ContractBoardBlockEntity.CONTRACTS; i++) {
            final int index = i;
            // Buttons sit 17 px into each card, below the title and chip rows.
            int y = topPos + LIST_Y + i * CARD_H + 17;
            // Button ids: deliver 0-2, discard 10-12 (spends an emerald), buy 20 onward.
            deliver[i] = addRenderableWidget(new LabButton(x - 74, y, 56, 12, Texts.tr(Texts.UI_CB_DELIVER),
                    Icons.Icon.DEPOSIT, 0xFF5CE08A, in -> clickButton(ContractBoardMenu.DELIVER + index)));
            discard[i] = addRenderableWidget(new LabButton(x - 16, y, 12, 12, Component.empty(),
                    Icons.Icon.CROSS, 0xFFF2585A, in -> clickButton(ContractBoardMenu.DISCARD + index)).danger(true));
        }
        for (int j = 0; j < buy.length; j++) {
            final int index = j;
            // Two columns 126 px apart and rows 24 px apart; j = 3 gives column 1, row 1, with the
            // button at LIST_X + 210 and LIST_Y + 29.
            int col = j % 2, row = j / 2;
            buy[j] = addRenderableWidget(new LabButton(leftPos + LIST_X + col * 126 + 84,
                    topPos + LIST_Y + row * 24 + 5, 34, 12, Texts.tr(Texts.UI_CB_BUY), null,
                    0xFF7BE07B, in -> clickButton(ContractBoardMenu.BUY + index)));
        }
        // Sets visibility before the first frame instead of waiting for a tick.
        refresh();
    }

    private void refresh() {
        var b = board();
        for (int i = 0; i < ContractBoardBlockEntity.CONTRACTS; i++) {
            // A contract row counts as present only when the board is loaded and its slot holds a
            // contract.
            boolean present = b != null && b.contracts().get(i).isPresent();
            deliver[i].visible = !supplies && present;
            discard[i].visible = !supplies && present;
            // Deliver needs any item in slot 0 and does not check it against the contract; discard
            // needs emeralds in slot 1.
            deliver[i].active = !menu.getSlot(0).getItem().isEmpty();
            discard[i].active = menu.getSlot(1).getItem().is(Items.EMERALD);
        }
        int tier = b != null ? b.tier() : 0;
        ItemStack payment = menu.getSlot(1).getItem();
        for (int j = 0; j < buy.length; j++) {
            var offer = ContractBoardBlockEntity.OFFERS.get(j);
            buy[j].visible = supplies;
            boolean unlocked = tier >= offer.tier();
            // An offer is buyable when the tier is high enough and slot 1 holds at least its price
            // in emeralds; price 3 with 2 emeralds leaves it disabled.
            buy[j].active = unlocked && payment.is(Items.EMERALD) && payment.getCount() >= offer.price();
        }
    }

    @Override
    protected void containerTick() { super.containerTick(); refresh(); }

    @Override
    protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
        var b = board();
        // Labels for the hand-in and payment slots to the left of the cards.
        c.text(font, Texts.tr(Texts.UI_CB_DELIVERY), leftPos + 11, topPos + LIST_Y, 0.62f, 0xFF8DB2AD);
        c.text(font, Texts.tr(Texts.UI_CB_PAYMENT), leftPos + 11, topPos + LIST_Y + 54, 0.62f, 0xFF8DB2AD);

        // Tabs: contracts / supplies.
        float tx = leftPos + LIST_X, ty = topPos + 20;
        tab(c, tx, ty, Texts.tr(Texts.UI_CB_TAB_CONTRACTS), !supplies, mouseX, mouseY);
        tab(c, tx + 64, ty, Texts.tr(Texts.UI_CB_TAB_SUPPLIES), supplies, mouseX, mouseY);

        // Reputation: a shield ladder, four ranks.
        int reputation = b != null ? b.reputation() : 0;
        int tier = b != null ? b.tier() : 0;
        float rx = leftPos + imageWidth - 10;
        // Shields run right to left from rank 3 to rank 0, 8 px apart. Ranks up to the zero-based
        // tier are lit, so tier 1 lights the two leftmost.
        for (int i = 3; i >= 0; i--) {
            float px = rx - (3 - i) * 8 - 6;
            Icons.draw(c, Icons.Icon.SHIELD, px, ty + 5, 7, i <= tier ? 0xFFE9D27A : 0x40FFFFFF);
        }
        c.right(font, Texts.tr(Texts.UI_CB_REPUTATION, reputation, tier + 1), rx - 36, ty + 2.5f, 0.55f, 0xFF8DB2AD);
        // The tier help shows over a 110 px strip left of the shields, covering the reputation
        // text.
        if (mouseX >= rx - 110 && mouseX < rx && mouseY >= ty && mouseY < ty + 10) {
            tooltip(c.g(), List.of(Texts.tr(Texts.UI_CB_TIER_HELP)), mouseX, mouseY);
        }

        // Discard buttons carry a tooltip explaining the cost.
        for (LabButton dbtn : discard) if (dbtn.visible && dbtn.isHoveredOrFocused()) {
            tooltip(c.g(), List.of(Texts.tr(Texts.UI_CB_DISCARD_HELP)), mouseX, mouseY);
        }

        // Tabs and reputation still draw without a board; the lists need one.
        if (b == null) return;
        if (supplies) { supplyList(c, b, mouseX, mouseY); return; }
        contractList(c, b, mouseX, mouseY);
    }

    private void contractList(Canvas c, ContractBoardBlockEntity b, int mouseX, int mouseY) {
        Catalog catalog = catalog();
        float x = leftPos + LIST_X, w = imageWidth - LIST_X - 8;
        for (int i = 0; i < ContractBoardBlockEntity.CONTRACTS; i++) {
            float y = topPos + LIST_Y + i * CARD_H;
            var opt = b.contracts().get(i);
            // An empty slot draws a dashed placeholder whose label pulses.
            if (opt.isEmpty()) {
                c.round(x, y, w, CARD_H - 3, 3, 0x0AFFFFFF);
                c.dashed(x + 2, y + (CARD_H - 3) / 2f, x + w - 2, y + (CARD_H - 3) / 2f, 0.6f, 4, 3, 0, 0x30FFFFFF);
                c.centered(font, Texts.tr(Texts.UI_CB_EMPTY), x + w / 2, y + 10, 0.65f,
                        Theme.fade(0xFF4F716E, 0.6f + 0.4f * Anim.pulse(time, 0.5f)));
                continue;
            }
            Contract k = opt.get();
            int kindColor = switch (k.kind()) {
                case PRODUCE -> 0xFFE7A445;
                case TRAIT -> 0xFF3FE0C8;
                case ALLELE -> 0xFFC77DFF;
            };
            c.round(x, y, w, CARD_H - 3, 3, 0x14FFFFFF);
            c.rect(x, y, 1.6f, CARD_H - 3, kindColor);
            Instruments.brackets(c, x - 1, y - 1, w + 2, CARD_H - 1, 3, 0.7f, Theme.fade(kindColor, 0.6f));

            // Product icon, title, kind chip.
            ItemStack item = k.kind() == Contract.Kind.PRODUCE
                    ? new ItemStack(ModItems.produce(k.cropSpecies()))
                    : new ItemStack(ModItems.seedPacket(k.cropSpecies()));
            // Canvas output is flushed before each direct item draw through c.g().
            c.flush();
            c.g().item(item, (int) x + 4, (int) y + 3);
            Component title = k.title(catalog);
            // Available width is divided by the 0.75 text scale to get unscaled font pixels; 150
            // px of room allows 200.
            String cut = font.plainSubstrByWidth(title.getString(), (int) ((w - 30) / 0.75f));
            c.text(font, Component.literal(cut), x + 24, y + 3, 0.75f, 0xFFDCF2EE);
            Component kindLabel = Texts.tr(switch (k.kind()) {
                case PRODUCE -> Texts.UI_CB_KIND_PRODUCE;
                case TRAIT -> Texts.UI_CB_KIND_TRAIT;
                case ALLELE -> Texts.UI_CB_KIND_ALLELE;
            });
            Instruments.chip(c, font, kindLabel, x + 24, y + 11, kindColor, false);

            // Produce contracts show progress toward the count.
            if (k.kind() == Contract.Kind.PRODUCE) {
                float px = x + 24;
                // The bar fill is progress over the required count.
                Instruments.bar(c, px + 40, y + 13, 60, 3, (float) k.progress() / k.count(), 0xFFE7A445, time);
                c.text(font, Component.literal(k.progress() + " / " + k.count()), px + 104, y + 11.5f, 0.55f, 0xFF8DB2AD);
            }

            // Reward rail.
            float rx = x + 24, ry = y + 20;
            c.flush();
            // Push, translate, scale and pop draw a half-size emerald without changing the
            // transform for the later text.
            c.g().pose().pushMatrix();
            c.g().pose().translate(rx, ry);
            c.g().pose().scale(0.5f, 0.5f);
            c.g().item(new ItemStack(Items.EMERALD), 0, 0);
            c.g().pose().popMatrix();
            c.text(font, Texts.tr(Texts.UI_CB_REWARD, k.reward()), rx + 10, ry + 1.5f, 0.6f, 0xFF7BE07B);
            var bonus = k.bonus();
            if (bonus.isPresent()) {
                ItemStack bonusStack = bonus.get().create();
                float bx = rx + 60;
                c.flush();
                c.g().pose().pushMatrix();
                c.g().pose().translate(bx, ry);
                c.g().pose().scale(0.5f, 0.5f);
                c.g().item(bonusStack, 0, 0);
                c.g().pose().popMatrix();
                c.text(font, Component.literal("+ " + bonusStack.getCount() + " " + bonusStack.getHoverName().getString()),
                        bx + 10, ry + 1.5f, 0.55f, 0xFF8DB2AD);
                // The 9 px hover box covers the half-size bonus icon and shows that item's own
                // tooltip.
                if (mouseX >= bx && mouseX < bx + 9 && mouseY >= ry && mouseY < ry + 9) {
                    c.g().setTooltipForNextFrame(font, bonusStack, mouseX, mouseY);
                }
            }

            // The card tooltip covers the top 18 px but stops 78 px short of the right edge, so it
            // does not overlap the deliver and discard buttons.
            if (mouseX >= x && mouseX < x + w - 78 && mouseY >= y && mouseY < y + 18) {
                tooltip(c.g(), List.of(title, Texts.tr(switch (k.kind()) {
                    case PRODUCE -> Texts.UI_CB_HELP_PRODUCE;
                    case TRAIT -> Texts.UI_CB_HELP_TRAIT;
                    case ALLELE -> Texts.UI_CB_HELP_ALLELE;
                })), mouseX, mouseY);
            }
        }
    }

    private void supplyList(Canvas c, ContractBoardBlockEntity b, int mouseX, int mouseY) {
        float x0 = leftPos + LIST_X;
        for (int j = 0; j < ContractBoardBlockEntity.OFFERS.size(); j++) {
            var offer = ContractBoardBlockEntity.OFFERS.get(j);
            int col = j % 2, row = j / 2;
            float x = x0 + col * 126, y = topPos + LIST_Y + row * 24;
            // Locked offers are dimmed and show the required tier as 1-based.
            boolean locked = b.tier() < offer.tier();
            c.round(x, y, 122, 21, 3, locked ? 0x08FFFFFF : 0x14FFFFFF);
            ItemStack stack = offer.stack();
            c.flush();
            c.g().item(stack, (int) x + 3, (int) y + 2);
            c.g().itemDecorations(font, stack, (int) x + 3, (int) y + 2);
            // Names are cut at 93 font pixels.
            String name = font.plainSubstrByWidth(stack.getHoverName().getString(), 93);
            c.text(font, Component.literal(name), x + 22, y + 3, 0.6f, locked ? 0xFF4F716E : 0xFFDCF2EE);
            if (locked) {
                c.text(font, Texts.tr(Texts.UI_CB_LOCKED, offer.tier() + 1), x + 22, y + 11, 0.55f, 0xFFF2585A);
            } else {
                c.flush();
                c.g().pose().pushMatrix();
                c.g().pose().translate(x + 22, y + 10);
                c.g().pose().scale(0.5f, 0.5f);
                c.g().item(new ItemStack(Items.EMERALD), 0, 0);
                c.g().pose().popMatrix();
                c.text(font, Texts.tr(Texts.UI_CB_PRICE, offer.price()), x + 32, y + 11.5f, 0.55f, 0xFF7BE07B);
            }
            if (mouseX >= x && mouseX < x + 20 && mouseY >= y && mouseY < y + 20) {
                c.g().setTooltipForNextFrame(font, stack, mouseX, mouseY);
            }
        }
    }

    /**
     * A 60 px wide, 10 px tall tab. Active tabs get a tint and underline, and hover only lightens
     * inactive ones.
     */
    private void tab(Canvas c, float x, float y, Component label, boolean active, int mouseX, int mouseY) {
        float w = 60;
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 10;
        c.round(x, y, w, 10, 2, active ? Theme.fade(0xFFE9D27A, 0.22f) : hover ? 0x18FFFFFF : 0x08FFFFFF);
        if (active) c.rect(x + 2, y + 9.2f, w - 4, 0.8f, 0xFFE9D27A);
        c.centered(font, label, x + w / 2, y + 2.5f, 0.6f, active ? 0xFFE9D27A : 0xFF8DB2AD);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // These hit areas match the tab geometry: 60 px wide, with the second tab starting 64 px
        // along.
        float tx = leftPos + LIST_X, ty = topPos + 20;
        if (event.y() >= ty && event.y() < ty + 10) {
            // A tab click is consumed and refreshes right away, so the button set switches in the
            // same frame.
            if (event.x() >= tx && event.x() < tx + 60) { supplies = false; refresh(); return true; }
            if (event.x() >= tx + 64 && event.x() < tx + 124) { supplies = true; refresh(); return true; }
        }
        // Clicks outside the tabs go to the widgets and slots.
        return super.mouseClicked(event, doubleClick);
    }
}
