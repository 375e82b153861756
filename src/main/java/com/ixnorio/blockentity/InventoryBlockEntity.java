package com.ixnorio.blockentity;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Base for the machines that hold items. Outside insertion (hoppers, capabilities, menu slots
 * through {@link #canPlaceItem}) is filtered per slot by {@link #acceptsInSlot}; the machine's own
 * code fills its output slots through {@link #insert}, which skips that filter. Soy oil adds boost
 * ticks, each of which gives the machine a second tick (see MachineBlock). Like every container
 * block entity, the contents drop when the block is removed.
 */
public abstract class InventoryBlockEntity extends SyncedBlockEntity implements Container {
    /**
     * OPTIONAL_CODEC accepts empty stacks, so empty slots keep their place in the saved list and
     * indexes line up on load.
     */
    private static final Codec<List<ItemStack>> ITEMS_CODEC = ItemStack.OPTIONAL_CODEC.listOf();

    /** The live slots: changing a returned stack changes the slot. */
    protected final List<ItemStack> items;
    private int boostTicks;

    protected InventoryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        // Every slot starts as EMPTY, never null.
        ItemStack[] slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.EMPTY);
        // Fixed size: slots can be replaced but never added or removed.
        this.items = Arrays.asList(slots);
    }

    /** The filter for items put in from outside; the machine's own insert ignores it. */
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        return true;
    }

    /**
     * Moves as much of the stack as fits into slots {@code from} (inclusive) to {@code toExclusive}:
     * first onto stacks of the same item and components, then into empty slots. The argument is
     * left untouched; the part that did not fit comes back as a new stack (EMPTY if all fit).
     */
    public ItemStack insert(ItemStack stack, int from, int toExclusive) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        // Works on a copy, so the caller's stack is never changed.
        ItemStack rest = stack.copy();
        // The range is clamped: a negative from starts at 0, a toExclusive past the end stops at
        // the last slot.
        int end = Math.min(toExclusive, items.size());
        boolean changed = false;
        for (int i = Math.max(0, from); i < end && !rest.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty() || !ItemStack.isSameItemSameComponents(slot, rest)) continue;
            // Example: a slot holding 60 of a 64-stack item with 10 incoming takes 4 and leaves 6.
            int moved = Math.min(rest.getCount(), getMaxStackSize(slot) - slot.getCount());
            if (moved <= 0) continue;
            slot.grow(moved);
            rest.shrink(moved);
            changed = true;
        }
        // The second pass runs only after merging, so partial stacks fill up before empty slots
        // are taken.
        for (int i = Math.max(0, from); i < end && !rest.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            // An empty slot takes at most one full stack: 100 of a 64-stack item puts 64 here and
            // carries 36 on.
            int moved = Math.min(rest.getCount(), getMaxStackSize(rest));
            items.set(i, rest.copyWithCount(moved));
            rest.shrink(moved);
            changed = true;
        }
        // Only marks the data for saving when something moved; nothing is sent to clients from
        // here.
        if (changed) setChanged();
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    // ---- soy oil boost ------------------------------------------------------------------------

    /** Adds boost ticks on top of any left. */
    public void addBoost(int ticks) {
        // Zero or negative amounts are ignored, so adding never lowers the boost.
        if (ticks <= 0) return;
        boostTicks += ticks;
        // markUpdated so clients see the new boost; spending it in consumeBoost only marks it for
        // saving.
        markUpdated();
    }

    public int boostTicks() {
        return boostTicks;
    }

    /** Spends one boost tick if there is one; true means the machine ticks again this tick. */
    public boolean consumeBoost() {
        if (boostTicks <= 0) return false;
        boostTicks--;
        setChanged();
        return true;
    }

    // ---- Container ----------------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // split takes at most what the slot holds and shrinks the slot's own stack.
        if (amount <= 0 || items.get(slot).isEmpty()) return ItemStack.EMPTY;
        ItemStack taken = items.get(slot).split(amount);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Hands back the slot's own stack and leaves EMPTY; unlike removeItem it does not mark the
        // entity changed.
        ItemStack taken = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stored stack itself is trimmed to the limit, so an oversized stack loses the excess.
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return acceptsInSlot(slot, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        setChanged();
    }

    // ---- saving -------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("Items", ITEMS_CODEC, items);
        output.putInt("boost", boostTicks);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing data loads as no items; a shorter list leaves the remaining slots empty, and
        // entries past the slot count are ignored.
        List<ItemStack> saved = input.read("Items", ITEMS_CODEC).orElse(List.of());
        for (int i = 0; i < items.size(); i++) {
            items.set(i, i < saved.size() ? saved.get(i) : ItemStack.EMPTY);
        }
        // A missing boost loads as 0.
        boostTicks = input.getIntOr("boost", 0);
    }
}
