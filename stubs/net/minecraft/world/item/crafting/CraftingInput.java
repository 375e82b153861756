// Stand-in for Minecraft's CraftingInput: only the members this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A crafting grid, trimmed to the rows and columns that hold items. */
public final class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        int count = 0;
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                count++;
            }
        }
        this.ingredientCount = count;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return ofPositioned(width, height, items).input();
    }

    /** Trims empty outer rows and columns; left and top tell where the trimmed grid started. */
    public static Positioned ofPositioned(int width, int height, List<ItemStack> items) {
        if (width == 0 || height == 0) {
            return Positioned.EMPTY;
        }
        int left = width - 1;
        int right = 0;
        int top = height - 1;
        int bottom = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (left > right) {
            return Positioned.EMPTY;
        }
        int newWidth = right - left + 1;
        int newHeight = bottom - top + 1;
        List<ItemStack> trimmed = new ArrayList<>(newWidth * newHeight);
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                trimmed.add(items.get(x + y * width));
            }
        }
        return new Positioned(new CraftingInput(newWidth, newHeight, trimmed), left, top);
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return ingredientCount == 0;
    }

    public int ingredientCount() {
        return ingredientCount;
    }

    public List<ItemStack> items() {
        return items;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public record Positioned(CraftingInput input, int left, int top) {
        public static final Positioned EMPTY = new Positioned(CraftingInput.EMPTY, 0, 0);
    }
}
