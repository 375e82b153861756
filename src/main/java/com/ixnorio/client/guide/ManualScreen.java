/*
 * Draws an in-game manual as a client screen: a chapter rail on the left, the current page's
 * elements on the right, and a footer of page dots and goal chips. The position is held in chapter
 * and page, and turn, select and show change it, reset the slide clock and then call
 * refreshButtons. Each frame, extractBackground advances the frame clock, draws particles and the
 * book chassis, then the rail and the page area. extractRenderState then draws the opening
 * animation over the widgets. Content comes from ManualContent and goal completion from
 * GuideClient, and removed hands the final chapter and page to GuideClient.remember.
 */
package com.ixnorio.client.guide;

import com.ixnorio.client.ui.Anim;
import com.ixnorio.client.ui.Canvas;
import com.ixnorio.client.ui.Chassis;
import com.ixnorio.client.ui.Icons;
import com.ixnorio.client.ui.Instruments;
import com.ixnorio.client.ui.LabButton;
import com.ixnorio.client.ui.Theme;
import com.ixnorio.client.ui.UiParticles;
import com.ixnorio.data.Catalog;
import com.ixnorio.guide.Hint;
import com.ixnorio.util.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.ItemLike;

public class ManualScreen extends Screen {

	/**
	 * Book size in GUI pixels; init centres it, and every layout offset below is relative to left
	 * and top.
	 */
	private static final int W = 372;
	private static final int H = 226;
	/**
	 * Width of the chapter rail; the page column starts RAIL + 8 right of left and is W - RAIL -
	 * 16 wide, so 372 - 106 - 16 = 250.
	 */
	private static final int RAIL = 106;
	/**
	 * Upper bound on a rail row's height; railRow shrinks rows when the chapters don't fit.
	 */
	private static final int ROW = 19;
	/**
	 * Height kept free under the rail rows for the key hint; railRow subtracts it from the space
	 * the rows may use.
	 */
	private static final int RAIL_FOOT = 34;
	/** Scale for body copy. */
	private static final float TEXT_SCALE = 0.78F;
	/** Screen-space leading matching {@link #TEXT_SCALE}. */
	private static final int LINE = 8;

	/**
	 * The chapter's ordinal orders the chapters, both for turning pages across chapter ends and
	 * for the up and down keys.
	 */
	private Hint.Chapter chapter;
	/**
	 * Zero-based page within the chapter; init and show clamp it, and turn keeps it in range.
	 */
	private int page;
	/** Animation clock for the page transition; reset on switch. */
	private long pageSince = Util.getMillis();
	/** Direction the current page came from, for the slide. */
	private int direction = 1;

	/**
	 * Start time for the chassis opening animation and the panel's age, in milliseconds.
	 */
	private final long openedAt = Util.getMillis();
	/**
	 * Zero until the first background frame, which makes that frame's dt zero.
	 */
	private long lastFrame;
	/**
	 * Seconds since the previous frame, capped at 0.1, which drives the particle update.
	 */
	private float dt;
	private float time;

	/**
	 * Top-left of the book, set in init; hit tests and drawing both depend on it.
	 */
	private int left;
	private int top;
	/**
	 * Assigned in init, and refreshButtons dereferences them, so turn, select and show rely on
	 * init having run.
	 */
	private LabButton prev;
	private LabButton next;
	private LabButton hints;
	private final UiParticles backdrop = new UiParticles();

	/**
	 * The start page is not clamped here; init clamps it once the chapter's page count is known.
	 */
	public ManualScreen(Hint.Chapter start, int startPage) {
		super(Texts.tr(Texts.MANUAL_TITLE));
		this.chapter = start;
		this.page = startPage;
	}

	/**
	 * Maps the enum id to its content: pages, goals, accent, icon and title.
	 */
	private ManualContent.Chapter chapter() {
		return ManualContent.chapter(chapter);
	}

	/** The world-loaded catalog, for diagrams and recipes; safe defaults on the menu. */
	private Catalog catalog() {
		// Uses the world's registries when a level is loaded; otherwise falls back to defaults.
		return minecraft != null && minecraft.level != null ? Catalog.get(minecraft.level.registryAccess()) : Catalog.defaults();
	}

	// ===================================================================== //
	// Layout
	// ===================================================================== //

	@Override
	protected void init() {
		// Centres the book; a 480-wide screen gives left = (480 - 372) / 2 = 54.
		left = (width - W) / 2;
		top = (height - H) / 2;
		// Clamps the start page to the chapter, so a page of 9 in a 5-page chapter becomes 4.
		page = Math.max(0, Math.min(page, chapter().pages().size() - 1));

		// Page-turn controls under the page, and a hint toggle under the rail.
		int px = left + RAIL + 8;
		int pw = W - RAIL - 16;
		prev = addRenderableWidget(new LabButton(px, top + H - 20, 18, 14, Component.empty(), Icons.Icon.LEFT,
				0xFFE9D27A, b -> turn(-1)));
		next = addRenderableWidget(new LabButton(px + pw - 18, top + H - 20, 18, 14, Component.empty(), Icons.Icon.RIGHT,
				0xFFE9D27A, b -> turn(1)));
		// The toggle flips the stored setting first, then relabels itself from the new value.
		hints = addRenderableWidget(new LabButton(left + 8, top + H - 20, 90, 14, hintLabel(), null,
				0xFF3FE0C8, b -> {
					GuideClient.setHintsOff(!GuideClient.hintsOff());
					hints.setMessage(hintLabel());
				}));
		refreshButtons();
	}

	private Component hintLabel() {
		return Texts.tr(GuideClient.hintsOff() ? Texts.MANUAL_HINTS_OFF : Texts.MANUAL_HINTS_ON);
	}

	/**
	 * These bounds mirror turn: prev is off only on the first page of the first chapter, and next
	 * is off only on the last page of the last chapter.
	 */
	private void refreshButtons() {
		int pages = chapter().pages().size();
		prev.active = page > 0 || chapter.ordinal() > 0;
		next.active = page < pages - 1 || chapter.ordinal() < Hint.Chapter.values().length - 1;
	}

	/** Step a page, crossing into adjacent chapters at the ends. */
	private void turn(int delta) {
		int pages = chapter().pages().size();
		int target = page + delta;
		Hint.Chapter[] all = Hint.Chapter.values();
		// Turning before page 0 moves to the last page of the previous chapter; in the first
		// chapter it returns without resetting the slide clock.
		if (target < 0) {
			if (chapter.ordinal() == 0) return;
			chapter = all[chapter.ordinal() - 1];
			target = chapter().pages().size() - 1;
		} else if (target >= pages) {
			if (chapter.ordinal() == all.length - 1) return;
			chapter = all[chapter.ordinal() + 1];
			target = 0;
		}
		page = target;
		// Every caller passes 1 or -1, so this is the sign of the slide offset in pageArea.
		direction = delta;
		pageSince = Util.getMillis();
		refreshButtons();
	}

	/**
	 * Selecting the current chapter returns early, with no sound and no reset. Otherwise the slide
	 * direction comes from the ordinal order, and the new chapter opens on page 0.
	 */
	private void select(Hint.Chapter id) {
		if (id == chapter) return;
		direction = id.ordinal() > chapter.ordinal() ? 1 : -1;
		chapter = id;
		page = 0;
		pageSince = Util.getMillis();
		refreshButtons();
		click();
	}

	private void click() {
		if (minecraft != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
	}

	@Override
	public void removed() {
		// Hands the position to GuideClient when the screen is removed.
		GuideClient.remember(chapter, page);
	}

	// ===================================================================== //
	// Render
	// ===================================================================== //

	@Override
	public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		// The vanilla background goes first so everything below draws over it.
		super.extractBackground(g, mouseX, mouseY, partialTick);

		long now = Util.getMillis();
		// A 250 ms stall yields dt = min(0.1, 0.25) = 0.1, so particles don't jump after a hitch.
		dt = lastFrame == 0 ? 0 : Math.min(0.1F, (now - lastFrame) / 1000F);
		lastFrame = now;
		time = Anim.now();
		float age = (now - openedAt) / 1000F;

		// This local shadows the enum field; from here on, chapter is the content record.
		ManualContent.Chapter chapter = chapter();
		int accent = chapter.accent();

		Canvas c = new Canvas(g);

		backdrop.update(dt);
		// Motes spawn just below the bottom edge at a random x, drift sideways by up to ±3 and
		// rise at 6 to 16. Their tint is the accent faded to between 0.18 and 0.38.
		backdrop.emit(9F, dt, () -> {
			Random r = backdrop.random();
			backdrop.spawn(UiParticles.Kind.MOTE, r.nextFloat() * width, height + 4,
					(r.nextFloat() - 0.5F) * 6F, -6F - r.nextFloat() * 10F,
					6F + r.nextFloat() * 6F, 1.5F + r.nextFloat() * 2.5F, Theme.fade(accent, 0.18F + r.nextFloat() * 0.2F));
		});
		backdrop.draw(c);

		Chassis.backdrop(c, left, top, W, H, accent, time);
		Chassis.panel(c, left, top, W, H, accent, Icons.Icon.BOOK, false, time, age);

		// Book header.
		c.glowText(font, Texts.tr(Texts.MANUAL_TITLE), left + 20, top + 4, Theme.TEXT, accent);
		// The subtitle starts 2 px right of the title's measured width.
		c.text(font, Texts.tr(Texts.MANUAL_SUBTITLE), left + 22 + font.width(Texts.tr(Texts.MANUAL_TITLE)), top + 5.5F,
				0.6F, Theme.TEXT_FAINT);

		rail(c, mouseX, mouseY);
		pageArea(c, mouseX, mouseY);
		// Emits whatever the canvas has queued before the frame moves on.
		c.flush();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		// super draws the widgets, so the opening animation lands on top of the buttons too.
		super.extractRenderState(g, mouseX, mouseY, partialTick);
		// Opening animation over the book.
		Canvas c = new Canvas(g);
		Chassis.opening(c, left, top, W, H, chapter().accent(), (Util.getMillis() - openedAt) / 1000F);
		c.flush();
	}

	/** The chapter index on the left. */
	private void rail(Canvas c, int mouseX, int mouseY) {
		float x = left + 4;
		float y = top + Chassis.HEADER + 6;
		// A thin vertical divider between the rail and the page column.
		c.rect(left + RAIL, top + Chassis.HEADER + 2, 0.6F, H - Chassis.HEADER - 6, Theme.fade(0xFFE9D27A, 0.30F));

		List<ManualContent.Chapter> chapters = ManualContent.chapters();
		// Row height shared with mouseClicked; both must use the same geometry or clicks miss the
		// drawn rows.
		float row = railRow(chapters.size());
		for (int i = 0; i < chapters.size(); i++) {
			ManualContent.Chapter ch = chapters.get(i);
			float ry = y + i * row;
			boolean active = ch.id() == chapter;
			// Same hit box that mouseClicked tests: the row width minus 8, and the row height
			// minus a 2 px gap.
			boolean hover = mouseX >= x && mouseX < x + RAIL - 8 && mouseY >= ry && mouseY < ry + (row - 2);
			int done = 0;
			for (ManualContent.Goal goal : ch.goals()) if (GuideClient.done(goal.milestone())) done++;
			// A chapter with no goals counts as complete, since 0 == 0.
			boolean complete = done == ch.goals().size();

			c.round(x, ry, RAIL - 8, row - 2, 2, active ? Theme.fade(ch.accent(), 0.20F)
					: hover ? 0x14FFFFFF : 0x06FFFFFF);
			if (active) {
				c.rect(x, ry, 1.6F, row - 2, ch.accent());
				c.bloom(x + 1, ry + (row - 2) / 2F, 8, Theme.fade(ch.accent(), 0.35F));
			}
			Icons.draw(c, ch.icon(), x + 9, ry + (row - 2) / 2F, 9, active ? ch.accent() : hover ? ch.accent() : Theme.fade(ch.accent(), 0.6F));

			// Trims the title to RAIL - 4 unscaled font pixels, though it is drawn at 0.7 scale.
			String title = font.plainSubstrByWidth(Component.translatable(ch.titleKey()).getString(), RAIL - 4);
			// At the full 19 px row the title sits 3 px down; a 14 px row lifts it to 2 px.
			c.text(font, Component.literal(title), x + 17, ry + Math.min(3, row - 12),
					0.7F, active ? Theme.TEXT : Theme.TEXT_DIM);

			// Completion bar under the title.
			for (int gIdx = 0; gIdx < ch.goals().size(); gIdx++) {
				boolean ok = GuideClient.done(ch.goals().get(gIdx).milestone());
				// One 4 px tick per goal, 6 px apart.
				float px = x + 18 + gIdx * 6;
				c.rect(px, ry + row - 4.6F, 4, 2.2F, ok ? Theme.GOLD_DEEP : 0x30FFFFFF);
			}
			if (complete) Icons.draw(c, Icons.Icon.CHECK, x + RAIL - 15, ry + (row - 2) / 2F, 7, Theme.GOLD_DEEP);
		}

		// The key that opens the manual, when there is one.
		Component key = GuideClient.keyName();
		// Drawn only when GuideClient reports a key name, inside the band kept free by RAIL_FOOT.
		if (key != null) c.centered(font, Texts.tr(Texts.MANUAL_KEY, key), left + RAIL / 2F, top + H - RAIL_FOOT + 6,
				0.55F, Theme.TEXT_FAINT);
	}

	/** The page itself, with its goal chips in a footer band. */
	private void pageArea(Canvas c, int mouseX, int mouseY) {
		ManualContent.Chapter chapter = chapter();
		ManualContent.Page current = chapter.pages().get(page);
		int accent = chapter.accent();
		float px = left + RAIL + 8;
		float pw = W - RAIL - 16;

		// Page turn: fade and a small slide in the direction of travel.
		float k = Anim.easeOutCubic((Util.getMillis() - pageSince) / 280F);
		// The chapter title and page counter are drawn before the fade and translate, so they stay
		// still while the page slides.
		c.text(font, Component.translatable(chapter.titleKey()), px, top + Chassis.HEADER + 4, 0.55F,
				Theme.fade(accent, 0.8F));
		c.right(font, Texts.tr(Texts.MANUAL_PAGE, page + 1, chapter.pages().size()), px + pw, top + Chassis.HEADER + 4, 0.55F,
				Theme.TEXT_FAINT);

		float saved = c.alpha();
		c.alpha(k);
		c.g().pose().pushMatrix();
		// At k = 0 the page is offset 14 px along direction, so a forward turn starts 14 px right
		// and eases in to 0.
		c.g().pose().translate((1F - k) * 14F * direction, 0);

		c.glowText(font, Component.translatable(current.titleKey()), px, top + Chassis.HEADER + 11, Theme.TEXT, accent);
		c.rectH(px, top + Chassis.HEADER + 22, pw, 0.6F, Theme.fade(accent, 0.60F), Theme.fade(accent, 0));

		float y = top + Chassis.HEADER + 27;
		// Each element returns its bottom y, and the next one starts 4 px below it.
		for (ManualContent.Element element : current.elements()) y = element(c, element, px, y, pw, accent, mouseX, mouseY) + 4;
		// Flushes before popping the matrix and restoring alpha, so everything queued for the page
		// is emitted under the slide and fade.
		c.flush();

		c.g().pose().popMatrix();
		c.alpha(saved);

		// The footer is drawn after the restore, outside the slide.
		footer(c, chapter, px, pw, mouseX, mouseY);
	}

	private float element(Canvas c, ManualContent.Element e, float x, float y, float w, int accent,
						  int mouseX, int mouseY) {
		// Each branch returns the y just below what it drew; pageArea uses that to stack elements.
		return switch (e) {
			case ManualContent.Para p -> paragraph(c, Component.translatable(p.key()), x, y, w, Theme.TEXT);
			case ManualContent.Diagram d -> {
				Diagrams.draw(d.kind(), c, font, catalog(), x, y, w, d.height(), time);
				yield y + d.height();
			}
			case ManualContent.Recipe r -> recipe(c, r.item(), x, y, w, accent, mouseX, mouseY);
			case ManualContent.Showcase s -> showcase(c, s.items(), x, y, mouseX, mouseY);
			case ManualContent.Tip t -> tip(c, t.key(), x, y, w, accent);
			case ManualContent.Flow f -> flow(c, f, x, y, w, accent, mouseX, mouseY);
		};
	}

	// ---- renderers ---- //

	private float paragraph(Canvas c, Component text, float x, float y, float w, int color) {
		// Wraps at the unscaled width so lines fit after scaling: a 250 px column wraps at 320 px.
		// The lines are then spaced LINE apart on screen.
		List<FormattedCharSequence> lines = font.split(text, (int) (w / TEXT_SCALE));
		// Flushes queued canvas shapes so they sit beneath the text drawn straight on the
		// graphics.
		c.flush();
		for (int i = 0; i < lines.size(); i++) {
			c.g().pose().pushMatrix();
			c.g().pose().translate(x, y + i * LINE);
			c.g().pose().scale(TEXT_SCALE, TEXT_SCALE);
			// The colour is faded by the canvas alpha, so the text follows the page fade.
			c.g().text(font, lines.get(i), 0, 0, Theme.fade(color, c.alpha()), false);
			c.g().pose().popMatrix();
		}
		return y + lines.size() * LINE;
	}

	private float tip(Canvas c, String key, float x, float y, float w, int accent) {
		// The text sits 22 px in from the left, clearing the accent bar and the bulb icon. The tip
		// is drawn at 0.72 scale with 7 px lines, so 3 lines give h = 3 * 7 + 8 = 29.
		List<FormattedCharSequence> lines = font.split(Component.translatable(key), (int) ((w - 22) / 0.72F));
		float h = lines.size() * 7 + 8;
		c.round(x, y, w, h, 3, Theme.fade(Theme.shade(accent, 0.35F), 0.35F));
		c.rect(x, y, 1.6F, h, accent);
		Icons.draw(c, Icons.Icon.LIGHT, x + 9, y + h / 2F, 8, 0xFFF2B84A);
		c.flush();
		for (int i = 0; i < lines.size(); i++) {
			c.g().pose().pushMatrix();
			c.g().pose().translate(x + 18, y + 4.5F + i * 7);
			c.g().pose().scale(0.72F, 0.72F);
			c.g().text(font, lines.get(i), 0, 0, Theme.fade(Theme.TEXT, c.alpha()), false);
			c.g().pose().popMatrix();
		}
		return y + h;
	}

	/**
	 * One unwrapped row of 18 px wells, 22 px apart. The height is always 18, whatever the count.
	 */
	private float showcase(Canvas c, List<Supplier<? extends ItemLike>> items, float x, float y, int mouseX, int mouseY) {
		float ix = x;
		for (Supplier<? extends ItemLike> item : items) {
			// A fresh stack is built from the supplier on each frame.
			ItemStack stack = new ItemStack(item.get());
			boolean hover = mouseX >= ix && mouseX < ix + 18 && mouseY >= y && mouseY < y + 18;
			Instruments.well(c, ix, y, 18, 18);
			if (hover) c.haloRect(ix, y, 18, 18, 3, Theme.fade(0xFFE9D27A, 0.40F));
			c.flush();
			c.g().item(stack, (int) ix + 1, (int) y + 1);
			if (hover) c.g().setTooltipForNextFrame(font, stack, mouseX, mouseY);
			ix += 22;
		}
		return y + 18;
	}

	/** A row of stacks with dashed arrows and optional labels between them. */
	private float flow(Canvas c, ManualContent.Flow f, float x, float y, float w, int accent, int mouseX, int mouseY) {
		int n = f.stacks().size();
		// Spreads the wells so the last one ends at the right edge: w = 250 and n = 3 give a step
		// of 116. max(1, n - 1) keeps a single stack from dividing by zero.
		float step = (w - 18) / Math.max(1, n - 1);
		for (int i = 0; i < n; i++) {
			float ix = x + i * step;
			ItemStack stack = f.stacks().get(i).get();
			Instruments.well(c, ix, y, 18, 18);
			// A pulsing halo, staggered along the row.
			float pulse = Anim.pulse(time - i * 0.35F, 0.5F);
			c.haloRect(ix, y, 18, 18, 2 + 2 * pulse, Theme.fade(accent, 0.15F + 0.25F * pulse));
			c.flush();
			c.g().item(stack, (int) ix + 1, (int) y + 1);
			if (mouseX >= ix && mouseX < ix + 18 && mouseY >= y && mouseY < y + 18)
				c.g().setTooltipForNextFrame(font, stack, mouseX, mouseY);

			if (i < n - 1) {
				// The arrow runs from 21 px past this well's left edge to 3 px before the next
				// well.
				float ax0 = ix + 21;
				float ax1 = ix + step - 3;
				// Marching ants carry the energy across the gap.
				c.dashed(ax0, y + 9, ax1 - 3, y + 9, 1F, 3F, 2F, -time * 12F, Theme.fade(accent, 0.7F));
				c.tri(ax1 - 4, y + 6, accent, ax1 - 4, y + 12, accent, ax1, y + 9, accent);
				// Labels are optional per gap; gaps past the end of the label list stay
				// unlabelled.
				if (i < f.labels().size())
					c.centered(font, Component.translatable(f.labels().get(i)), (ax0 + ax1) / 2,
							y + 12, 0.55F, Theme.TEXT_DIM);
			}
		}
		return y + 22;
	}

	/** One recipe, each ingredient cycling through its acceptable items; arrow; result. */
	private float recipe(Canvas c, Supplier<? extends ItemLike> item, float x, float y, float w, int accent, int mouseX, int mouseY) {
		Instruments.section(c, font, Texts.tr(Texts.MANUAL_RECIPE), x, y, w, accent);
		float gy = y + 7;
		ItemStack target = new ItemStack(item.get());
		// Without a loaded level there is no recipe context, so only a note is drawn.
		if (minecraft == null || minecraft.level == null) {
			c.text(font, Texts.tr(Texts.MANUAL_RECIPE_OFFLINE), x, gy + 4, 0.65F, Theme.TEXT_FAINT);
			return gy + 12;
		}
		// Three outcomes come back from GuideClient: null while the recipes are being fetched, an
		// empty list when none exist, or the displays. The first two draw a note and return gy +
		// 12.
		List<RecipeDisplay> displays = GuideClient.recipes(target.getItem());
		if (displays == null) {
			// Still fetching.
			c.text(font, Texts.tr(Texts.MANUAL_RECIPE_LOADING), x, gy + 4, 0.65F,
					Theme.fade(Theme.TEXT_DIM, 0.5F + 0.5F * Anim.pulse(time, 1.5F)));
			return gy + 12;
		}
		if (displays.isEmpty()) {
			// No crafting recipe for this item.
			c.text(font, Texts.tr(Texts.MANUAL_RECIPE_NONE), x, gy + 4, 0.65F, Theme.TEXT_FAINT);
			return gy + 12;
		}
		// Shows each recipe for 4 seconds of time: at time 9 the index is 2 % size.
		RecipeDisplay display = displays.get((int) (time / 4) % displays.size());
		ContextMap context = SlotDisplayContext.fromLevel(minecraft.level);

		// Unpack into a row-major grid of 9, whichever kind this is.
		List<SlotDisplay> slots = new ArrayList<>();
		// The default width of 3 covers shapeless recipes. Any other display kind leaves slots
		// empty, so only the grid, arrow and result are drawn.
		int width = 3;
		boolean shapeless = false;
		if (display instanceof ShapedCraftingRecipeDisplay sd) {
			width = sd.width();
			slots.addAll(sd.ingredients());
		} else if (display instanceof ShapelessCraftingRecipeDisplay sd) {
			shapeless = true;
			slots.addAll(sd.ingredients());
		}

		float cell = 17;
		// All 9 cells are always drawn, even when the recipe is smaller.
		for (int i = 0; i < 9; i++) {
			int row = i / 3;
			int col = i % 3;
			float sx = x + col * cell;
			float sy = gy + row * cell;
			c.rect(sx, sy, cell - 1, cell - 1, 0xFF071014);
			c.frame(sx, sy, cell - 1, cell - 1, 0.6F, 0xFF1F3A42);
		}
		c.flush();
		for (int i = 0; i < slots.size(); i++) {
			// Shaped recipes lay out by their own width: with width 2, index 3 is row 1, col 1.
			// Shapeless recipes fill 3 per row.
			int row = shapeless ? i / 3 : i / width;
			int col = shapeless ? i % 3 : i % width;
			List<ItemStack> options = slots.get(i).resolveForStacks(context);
			// Skips slots that resolve to nothing, and any slot outside the 3x3 grid.
			if (options.isEmpty() || row > 2 || col > 2) continue;
			// Each ingredient cycles through its accepted stacks once per second.
			ItemStack shown = options.get((int) time % options.size());
			float sx = x + col * cell;
			float sy = gy + row * cell;
			c.g().item(shown, (int) sx, (int) sy);
			if (mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16)
				c.g().setTooltipForNextFrame(font, shown, mouseX, mouseY);
		}

		// The working arrow, then the result with its name.
		float ax = x + cell * 3 + 6;
		float ay = gy + cell * 1.5F - 1;
		c.dashed(ax, ay, ax + 14, ay, 1.2F, 3F, 2F, -time * 10F, Theme.fade(accent, 0.8F));
		c.tri(ax + 14, ay - 3, accent, ax + 14, ay + 3, accent, ax + 19, ay, accent);

		// Resolved with the same level context as the ingredients.
		ItemStack result = display.result().resolveForFirstStack(context);
		float rx = ax + 24;
		float ry = gy + cell - 2;
		Instruments.well(c, rx - 1, ry - 1, 20, 20);
		c.haloRect(rx - 1, ry - 1, 20, 20, 3 + Anim.pulse(time, 0.8F) * 2, Theme.fade(accent, 0.30F));
		c.flush();
		c.g().item(result, (int) rx + 1, (int) ry + 1);
		c.g().itemDecorations(font, result, (int) rx + 1, (int) ry + 1);
		if (mouseX >= rx && mouseX < rx + 18 && mouseY >= ry && mouseY < ry + 18)
			c.g().setTooltipForNextFrame(font, result, mouseX, mouseY);
		float tx = rx + 26;
		c.text(font, result.getHoverName(), tx, ry + 2, 0.75F, Theme.TEXT);
		if (shapeless) c.text(font, Texts.tr(Texts.MANUAL_SHAPELESS), tx, ry + 10, 0.55F, Theme.TEXT_FAINT);

		// When there is more than one way to make it, the dot row says so, and which is shown.
		if (displays.size() > 1) {
			for (int i = 0; i < displays.size(); i++)
				c.rect(tx + i * 5, ry + 17, 3, 1.5F, displays.get(i) == display ? accent : 0x40FFFFFF);
		}
		// The full grid height, gy + 51, whatever size the recipe is.
		return gy + cell * 3;
	}

	// ---- footer ---- //

	private void footer(Canvas c, ManualContent.Chapter chapter, float px, float pw, int mouseX, int mouseY) {
		float fy = top + H - 17;

		// Page dots on the left.
		int pages = chapter.pages().size();
		// Each dot takes 7 px, and the goal chips start just past them.
		float dotsW = pages * 7;
		float dx = px + 24;
		for (int i = 0; i < pages; i++) {
			boolean on = i == page;
			c.round(dx + i * 7, fy + 2.5F, on ? 5 : 3, 3, 1.5F, on ? chapter.accent() : 0x40FFFFFF);
		}

		// Goal chips next to them.
		float gx = px + 30 + dotsW;
		Instruments.section(c, font, Texts.tr(Texts.MANUAL_TASKS), gx, fy + 2, 46, chapter.accent());
		float chipX = gx + 50;
		List<Component> tip = new ArrayList<>();
		tip.add(Texts.tr(Texts.MANUAL_TASKS));
		boolean hover = false;
		for (ManualContent.Goal goal : chapter.goals()) {
			boolean ok = GuideClient.done(goal.milestone());
			Icons.draw(c, ok ? Icons.Icon.CHECK : Icons.Icon.MINUS, chipX + 4, fy + 5, 7,
					ok ? Theme.GOLD_DEEP : Theme.TEXT_FAINT);
			// Hovering any chip or the header area shows the whole task list with a checkbox per
			// goal.
			if (mouseX >= chipX && mouseX < chipX + 9 && mouseY >= fy && mouseY < fy + 10) hover = true;
			tip.add(Component.literal(ok ? "[x] " : "[ ] ").append(Component.translatable(goal.labelKey())));
			chipX += 10;
		}
		if (mouseX >= gx && mouseX < gx + 50 && mouseY >= fy && mouseY < fy + 10) hover = true;
		if (hover) c.g().setComponentTooltipForNextFrame(font, tip, mouseX, mouseY);
	}

	/**
	 * Splits the free rail height among the chapters, capped at ROW. max(1, chapters) guards
	 * against zero chapters.
	 */
	private static float railRow(int chapters) {
		return Math.min(ROW, (H - Chassis.HEADER - 6 - RAIL_FOOT) / (float) Math.max(1, chapters));
	}

	// ===================================================================== //
	// Input
	// ===================================================================== //

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Uses the rail's geometry from rail(), so a click selects exactly the drawn row.
		float x = left + 4;
		float y = top + Chassis.HEADER + 6;
		List<ManualContent.Chapter> chapters = ManualContent.chapters();
		float row = railRow(chapters.size());
		for (int i = 0; i < chapters.size(); i++) {
			float ry = y + i * row;
			if (event.x() >= x && event.x() < x + RAIL - 8 && event.y() >= ry && event.y() < ry + (row - 2)) {
				select(chapters.get(i).id());
				return true;
			}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		// Only scrolls over the page side of the book. Scrolling down (negative scrollY) turns
		// forward.
		if (x >= left + RAIL && x < left + W && y >= top && y < top + H && scrollY != 0) {
			turn(scrollY < 0 ? 1 : -1);
			click();
			return true;
		}
		return super.mouseScrolled(x, y, scrollX, scrollY);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.isRight()) {
			turn(1);
			click();
			return true;
		}
		if (event.isLeft()) {
			turn(-1);
			click();
			return true;
		}
		// Up and down move between chapters without wrapping; select plays its own sound, so no
		// click here.
		if (event.isDown() && chapter.ordinal() < Hint.Chapter.values().length - 1) {
			select(Hint.Chapter.values()[chapter.ordinal() + 1]);
			return true;
		}
		if (event.isUp() && chapter.ordinal() > 0) {
			select(Hint.Chapter.values()[chapter.ordinal() - 1]);
			return true;
		}
		// The manual key closes the book.
		if (GuideClient.OPEN_MANUAL.matches(event)) {
			onClose();
			return true;
		}
		return super.keyPressed(event);
	}

	/** Jump to a chapter and page while the book is open. */
	public void show(Hint.Chapter id, int startPage) {
		this.chapter = id;
		this.page = Math.max(0, Math.min(startPage, chapter().pages().size() - 1));
		// Setting the transition clock 1000 ms back places it far past the 280 ms slide.
		this.pageSince = Util.getMillis() - 1000; // no slide for a jump
		refreshButtons();
	}
}
