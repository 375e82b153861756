package com.ixnorio.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * One generic JEI layout for every machine recipe, parameterized by grid size: an input grid on
 * the left, an arrow, the outputs on the right and optional note lines below. Only the slot
 * positions and body height vary.
 */
public class MachineCategory extends AbstractRecipeCategory<MachineRecipe> {

	/**
	 * Body height is the taller of the input and output grids plus 4 pixels and 12 per note line;
	 * for example 3 rows, 1 output row and 2 notes give 3*18+4+24 = 82.
	 */
	public static final int WIDTH = 176;
	private static final int SLOT = 18;
	/** Vertical space reserved per free text line under the grid. */
	private static final int LINE = 12;

	private final int columns;
	private final int rows;
	private final int outputRows;

	public MachineCategory(IGuiHelper gui, IRecipeType<MachineRecipe> type, Component title, ItemLike icon,
			int columns, int rows, int outputRows, int noteLines) {
		super(type, title, gui.createDrawableItemLike(icon), WIDTH,
				Math.max(rows, outputRows) * SLOT + 4 + noteLines * LINE);
		this.columns = columns;
		this.rows = rows;
		this.outputRows = outputRows;
	}

	private int gridHeight() {
		return Math.max(rows, outputRows) * SLOT;
	}

	private int arrowX() {
		return columns * SLOT + 8;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, MachineRecipe recipe, IFocusGroup focuses) {
		// Centres the input grid vertically within the taller grid: with 2 input rows and 4 output
		// rows it starts (72-36)/2 = 18 pixels down.
		int inputTop = (gridHeight() - rows * SLOT) / 2;
		for (int i = 0; i < recipe.inputs().size(); i++) {
			// Inputs fill row by row, so slot i goes to column i % columns; a recipe with more
			// inputs than columns*rows spills below the grid area.
			builder.addInputSlot(1 + (i % columns) * SLOT, 1 + inputTop + (i / columns) * SLOT)
					.setStandardSlotBackground()
					.addItemStacks(recipe.inputs().get(i));
		}

		// Outputs fill column by column (i / outputRows picks the column), so extra outputs grow
		// to the right rather than down.
		int outTop = (gridHeight() - outputRows * SLOT) / 2;
		// Outputs start 32 pixels past the arrow's left edge, leaving room for the arrow widget
		// between the grids.
		int baseX = arrowX() + 32;
		for (int i = 0; i < recipe.outputs().size(); i++) {
			int col = i / outputRows;
			builder.addOutputSlot(baseX + col * SLOT, 1 + outTop + (i % outputRows) * SLOT)
					.setStandardSlotBackground()
					.addItemStacks(recipe.outputs().get(i));
		}
	}

	@Override
	public void createRecipeExtras(IRecipeExtrasBuilder builder, MachineRecipe recipe, IFocusGroup focuses) {
		// 17 is taken as the arrow's height, so this centres it vertically on the grid area.
		builder.addRecipeArrowWidget().setPosition(arrowX(), (gridHeight() - 17) / 2);
		if (!recipe.notes().isEmpty()) {
			List<FormattedText> lines = new ArrayList<>(recipe.notes());
			// Notes take the full width and whatever height is left below the grid, which the
			// constructor reserved from the note line count.
			builder.addText(lines, WIDTH, getHeight() - gridHeight() - 4)
					.setPosition(0, gridHeight() + 4)
					.setColor(0xFF404040); // dark grey
		}
	}

	/**
	 * Copy a stack list with a fixed count, preserving components.
	 */
	static List<ItemStack> counted(List<ItemStack> stacks, int count) {
		// Each stack is copied, so changing the returned counts never touches the caller's stacks.
		List<ItemStack> out = new ArrayList<>(stacks.size());
		for (ItemStack s : stacks) {
			out.add(s.copyWithCount(count));
		}
		return out;
	}
}
