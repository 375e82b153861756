/*
 * Draws a trading screen with a demand board beside a crate of staged items, plus a payout
 * estimate, a dawn countdown and the last sale. The panel draw builds its rows from either a
 * produce list or a goods list, depending on a tab flag that mouse clicks toggle. Each row's
 * prices are base value times a grade multiplier times a demand factor from the shared static
 * DEMAND map. The same demand lookup weights the crate estimate, so board and estimate agree. The
 * tab hit boxes in the click handler match the boxes that tab draws.
 */
package com.ixnorio.client.screen;

import com.ixnorio.blockentity.ProduceExchangeBlockEntity;
import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.market.MarketValues;
import com.ixnorio.menu.ProduceExchangeMenu;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** The Produce Exchange screen: a live demand board beside the trading crate. */
public class ProduceExchangeScreen extends CultivarContainerScreen<ProduceExchangeMenu> {

  /** Demand multipliers by item id; items without an entry count as 1.0. */
  public static final Map<Identifier, Float> DEMAND = new HashMap<>();

  /**
   * Board offset from the panel origin, and the widest row pitch in pixels.
   */
  private static final int BOARD_X = 76, BOARD_Y = 20, ROW = 11;
  /**
   * False shows the produce market and true shows processed goods; only mouseClicked changes it,
   * and it starts on produce.
   */
  private boolean goods;

  public ProduceExchangeScreen(ProduceExchangeMenu menu, Inventory inv, Component title) {
    super(menu, inv, title, ProduceExchangeMenu.WIDTH, ProduceExchangeMenu.HEIGHT);
  }

  @Override
  protected int accent() {
    return 0xFF7BE07B;
  }

  @Override
  protected Icons.@Nullable Icon headerIcon() {
    return Icons.Icon.GRID;
  }

  /**
   * Reports work whenever any of the first CRATE_SLOTS menu slots holds an item.
   */
  @Override
  protected boolean working() {
    for (int i = 0; i < ProduceExchangeBlockEntity.CRATE_SLOTS; i++) {
      if (menu.getSlot(i).hasItem()) return true;
    }
    return false;
  }

  @Override
  protected Icons.@Nullable Icon slotHint(Slot slot) {
    // Slots whose container index is below CRATE_SLOTS get the seed hint; all others get none.
    return slot.getContainerSlot() < ProduceExchangeBlockEntity.CRATE_SLOTS ? Icons.Icon.SEED : null;
  }

  /**
   * A new list is built on each call: one produce item per CropSpecies value, or the nine fixed
   * goods.
   */
  private List<Item> rows() {
    List<Item> out = new ArrayList<>();
    if (!goods) {
      for (CropSpecies s : CropSpecies.VALUES) out.add(ModItems.produce(s));
    } else {
      for (Item i :
          new Item[] {
            ModItems.FIELD_MEAL.get(),
            ModItems.SOY_OIL.get(),
            ModItems.LINEN_CANVAS.get(),
            ModItems.STARCH.get(),
            ModItems.BIOPLASTIC.get(),
            ModItems.PICKLED_BRASSICA.get(),
            ModItems.GOURD_PUREE.get(),
            ModItems.BIOFUEL_CAKE.get(),
            ModItems.RATION_PACK.get(),
          }) out.add(i);
    }
    return out;
  }

  /**
   * Items are keyed by their registry id, so an item missing from DEMAND prices at a neutral 1.0.
   */
  private static float demand(Item item) {
    return DEMAND.getOrDefault(BuiltInRegistries.ITEM.getKey(item), 1f);
  }

  @Override
  protected void extractPanelContents(Canvas c, int mouseX, int mouseY) {
    float x0 = leftPos, y0 = topPos;

    c.text(font, Texts.tr(Texts.UI_EX_CRATE), x0 + 13, y0 + 20, 0.62f, 0xFF8DB2AD);
    c.text(font, Texts.tr(Texts.UI_EX_PAYOUT), x0 + 31, y0 + 90, 0.62f, 0xFF8DB2AD);
    // The dash phase grows with time, which makes the flow line scroll.
    float flow = time * 10f;
    // goods move crate → exchange → (auto-sold at dawn) →
    c.dashed(x0 + 40, y0 + 85, x0 + 40, y0 + 98, 1f, 2f, 2f, -flow, Theme.fade(0xFF7BE07B, 0.6f));

    // The board fills the panel width after its left offset and an 8 px right margin.
    float bx = x0 + BOARD_X, by = y0 + BOARD_Y, bw = imageWidth - BOARD_X - 8;
    Instruments.well(c, bx, by, bw, 84);

    // board mode tabs — the grid shows one market at a time
    tab(c, bx + 2, by - 1 + 2, Texts.tr(Texts.UI_EX_PRODUCE), !goods, mouseX, mouseY);
    tab(c, bx + 50, by - 1 + 2, Texts.tr(Texts.UI_EX_GOODS), goods, mouseX, mouseY);

    c.text(font, Texts.tr(Texts.UI_EX_HEADER_C), bx + bw - 66, by + 4, 0.50f, 0xFF4F716E);
    c.text(
        font, Texts.tr(Texts.UI_EX_HEADER_PRIME), bx + bw - 40, by + 4, 0.50f, Grade.PRIME.color());
    // The row pitch compresses so longer lists fit the board rather than resizing it.
    List<Item> rows = rows();
    // Rows share 71 px (6 * 11 + 5) and never exceed 11 px each: six rows stay at 11, while nine
    // goods get about 7.9 px each.
    float row = Math.min(ROW, (6 * ROW + 5f) / rows.size());
    for (int i = 0; i < rows.size(); i++) {
      Item item = rows.get(i);
      ItemStack stack = new ItemStack(item);
      float ry = by + 12 + i * row;
      if (i % 2 == 0) c.rect(bx + 1, ry - 1, bw - 2, row, 0x0CFFFFFF);
      // Queued canvas shapes are flushed before the item is rendered directly through the pose
      // stack.
      c.flush();
      c.g().pose().pushMatrix();
      c.g().pose().translate(bx + 3, ry - 0.5f);
      // At 0.6 scale a 16 px item icon takes about 9.6 px, which fits the row.
      c.g().pose().scale(0.6f, 0.6f);
      c.g().item(stack, 0, 0);
      c.g().pose().popMatrix();

      // The name is cut in unscaled font units, so the space left (bw - 112) is divided by the 0.6
      // draw scale.
      String name =
          font.plainSubstrByWidth(
              stack.getHoverName().getString(), (int) ((bw - 112) / 0.6f));
      c.text(font, Component.literal(name), bx + 15, ry + 2, 0.6f, 0xFFDCF2EE);

      // Both price columns use the same demand factor, so only the grade multiplier separates
      // them.
      float d = demand(item);
      float base = MarketValues.base(stack);
      c.right(
          font,
          Component.literal(price(base * Grade.C.priceMultiplier() * d)),
          bx + bw - 46,
          ry + 2,
          0.6f,
          0xFF8DB2AD);
      c.right(
          font,
          Component.literal(price(base * Grade.PRIME.priceMultiplier() * d)),
          bx + bw - 18,
          ry + 2,
          0.6f,
          Grade.PRIME.color());
      // demand meter
      float gx = bx + bw - 15;
      c.rect(gx, ry + 1, 12, 4, 0xFF0D1A1C);
      // A demand of 1.0 fills the 12 px track and 0.5 fills 6 px; values above 1.0 draw past the
      // dark backing.
      c.rect(gx, ry + 1, 12 * d, 4, Theme.quality(d));

      // The hover band spans the striped row area, ry - 1 up to ry + row - 1.
      if (mouseX >= bx && mouseX < bx + bw && mouseY >= ry - 1 && mouseY < ry + row - 1) {
        tooltip(
            c.g(),
            List.of(
                stack.getHoverName(),
                Texts.tr(Texts.UI_EX_DEMAND, Math.round(d * 100)),
                Texts.tr(
                    Texts.UI_EX_GRADES,
                    price(base * d),
                    price(base * Grade.B.priceMultiplier() * d),
                    price(base * Grade.A.priceMultiplier() * d),
                    price(base * Grade.PRIME.priceMultiplier() * d))),
            mouseX,
            mouseY);
      }
    }

    // Estimated payout for the current staging
    float fy = by + 87;
    // Each crate stack is valued at its own grade rather than the board's columns: three items
    // with base 2, multiplier 1.5 and demand 1.2 add 10.8.
    float estimate = 0f;
    for (int i = 0; i < ProduceExchangeBlockEntity.CRATE_SLOTS; i++) {
      ItemStack st = menu.getSlot(i).getItem();
      if (st.isEmpty()) continue;
      float base = MarketValues.base(st);
      estimate += base * GradeLogic.of(st).priceMultiplier() * demand(st.getItem()) * st.getCount();
    }
    c.text(
        font,
        Texts.tr(Texts.UI_EX_ESTIMATE, String.format(Locale.ROOT, "%.2f", estimate)),
        bx,
        fy,
        0.6f,
        0xFF7BE07B);
    // countdown to the next dawn, and the last settled sale
    long clock = minecraft != null && minecraft.level != null ? minecraft.level.getOverworldClockTime() : 0L;
    // A day is 24000 ticks and a second is 20 ticks: at clock 18000, 6000 ticks are left, giving
    // 300 s, shown as 5:00. A clock of 0, including the no-level fallback, shows 20:00.
    long ticksLeft = 24000 - (clock % 24000);
    long seconds = ticksLeft / 20;
    c.right(
        font,
        Texts.tr(
            Texts.UI_EX_DAWN,
            String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)),
        bx + bw,
        fy + 7,
        0.5f,
        Theme.fade(0xFF8DB2AD, 0.7f + 0.3f * Anim.pulse(time, 0.5f)));
    // The last sale is shown only when the block at the menu position is an exchange that has sold
    // at least one item.
    if (minecraft != null
        && minecraft.level != null
        && minecraft.level.getBlockEntity(menu.pos()) instanceof ProduceExchangeBlockEntity ex
        && ex.lastSaleItems() > 0) {
      c.text(
          font,
          Texts.tr(
              Texts.UI_EX_LAST,
              ex.lastSaleItems(),
              String.format(Locale.ROOT, "%.2f", ex.lastSaleValue())),
          bx,
          fy + 7,
          0.5f,
          0xFF4F716E);
    }
  }

  /**
   * Prices of 10 or more drop decimals (12.4 gives "12"), smaller ones keep two (3.456 gives
   * "3.46"); Locale.ROOT keeps the dot separator.
   */
  private static String price(float emeralds) {
    return String.format(Locale.ROOT, emeralds >= 10 ? "%.0f" : "%.2f", emeralds);
  }

  /**
   * Draws a 46 by 8 tab whose fill follows priority: active, then hovered, then idle.
   */
  private void tab(
      Canvas c, float x, float y, Component label, boolean active, int mouseX, int mouseY) {
    float w = 46;
    boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 8;
    c.round(
        x,
        y,
        w,
        8,
        2,
        active ? Theme.fade(0xFF7BE07B, 0.25f) : hover ? 0x18FFFFFF : 0x08FFFFFF);
    if (active) c.rect(x + 2, y + 7.4f, w - 4, 0.8f, 0xFF7BE07B);
    c.centered(font, label, x + w / 2, y + 2, 0.55f, active ? 0xFF7BE07B : 0xFF8DB2AD);
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    float bx = leftPos + BOARD_X, by = topPos + BOARD_Y;
    // The band by + 1 to by + 9 matches the tabs drawn at by + 1 with height 8, and each x range
    // covers one 46 px tab. A hit switches the board on the next frame and consumes the click; any
    // other click goes to the parent for slot handling.
    if (event.y() >= by + 1 && event.y() < by + 9) {
      if (event.x() >= bx + 2 && event.x() < bx + 48) {
        goods = false;
        return true;
      }
      if (event.x() >= bx + 50 && event.x() < bx + 96) {
        goods = true;
        return true;
      }
    }
    return super.mouseClicked(event, doubleClick);
  }
}
