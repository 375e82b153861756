package com.ixnorio.blockentity;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ixnorio.TestGame;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** A player's hands at a machine: place it, open its menu by a click, move stacks with the cursor. */
final class Hands {
    /**
     * Static helpers only.
     */
    private Hands() {
    }

    /** Places the block at a fresh area and returns its position. */
    static BlockPos placed(Supplier<? extends ItemLike> block) {
        BlockPos pos = TestGame.area();
        TestGame.place(pos, block.get());
        return pos;
    }

    /** Clicks the block with an empty hand and returns the menu that opened. */
    static AbstractContainerMenu open(BlockPos pos) {
        // The hand is empty so the click opens the menu and does not use an item on the block.
        TestGame.use(pos, ItemStack.EMPTY);
        AbstractContainerMenu menu = TestGame.player().containerMenu;
        assertNotNull(menu, "the click opens the menu");
        return menu;
    }

    /** Drops the stack into the menu slot with the cursor; returns what stays on the cursor. */
    static ItemStack put(AbstractContainerMenu menu, int slot, ItemStack stack) {
        // A PICKUP click with button 0 puts the carried stack into the slot. Whatever the slot
        // will not take stays carried.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, TestGame.player());
        ItemStack left = menu.getCarried();
        // The cursor is cleared so leftovers never ride into the next click.
        menu.setCarried(ItemStack.EMPTY);
        return left;
    }

    /** Picks the whole stack out of the menu slot with the cursor. */
    static ItemStack take(AbstractContainerMenu menu, int slot) {
        // The cursor starts empty so the click lifts the slot's stack rather than placing or
        // swapping one.
        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(slot, 0, ClickType.PICKUP, TestGame.player());
        ItemStack taken = menu.getCarried();
        menu.setCarried(ItemStack.EMPTY);
        return taken;
    }
}
