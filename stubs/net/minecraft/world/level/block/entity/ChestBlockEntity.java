// Stand-in for Minecraft's ChestBlockEntity: 27 slots, filled from its loot table when first read.
package net.minecraft.world.level.block.entity;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

public class ChestBlockEntity extends BlockEntity implements RandomizableContainer {
    private static final Codec<List<ItemStack>> ITEMS = ItemStack.OPTIONAL_CODEC.listOf();
    private final List<ItemStack> items = new ArrayList<>(java.util.Collections.nCopies(27, ItemStack.EMPTY));
    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    @Override public @Nullable ResourceKey<LootTable> getLootTable() { return lootTable; }
    @Override public void setLootTable(@Nullable ResourceKey<LootTable> table) { lootTable = table; }
    @Override public long getLootTableSeed() { return lootTableSeed; }
    @Override public void setLootTableSeed(long seed) { lootTableSeed = seed; }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { unpackLootTable(null); return items.get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { unpackLootTable(null); ItemStack s = items.get(slot).split(amount); setChanged(); return s; }
    @Override public ItemStack removeItemNoUpdate(int slot) { unpackLootTable(null); ItemStack s = items.get(slot); items.set(slot, ItemStack.EMPTY); return s; }
    @Override public void setItem(int slot, ItemStack stack) { unpackLootTable(null); items.set(slot, stack); setChanged(); }
    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }

    @Override protected void saveAdditional(ValueOutput output) {
        if (lootTable != null) {
            output.putString("LootTable", lootTable.identifier().toString());
            output.putLong("LootTableSeed", lootTableSeed);
        } else {
            // Saved as a list of all 27 slots in order, empties included; the game saves only
            // filled slots, each with its slot index.
            output.store("Items", ITEMS, items);
        }
    }

    @Override protected void loadAdditional(ValueInput input) {
        lootTable = input.getString("LootTable").map(s -> ResourceKey.create(Registries.LOOT_TABLE, net.minecraft.resources.Identifier.parse(s))).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
        List<ItemStack> saved = input.read("Items", ITEMS).orElse(List.of());
        for (int i = 0; i < items.size(); i++) items.set(i, i < saved.size() ? saved.get(i) : ItemStack.EMPTY);
    }
}
