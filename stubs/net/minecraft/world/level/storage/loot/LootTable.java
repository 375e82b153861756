// Stand-in for Minecraft's LootTable: pools of weighted item entries rolled into stacks, or into a container's empty slots.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.loot.LootModifierManager;

public class LootTable {
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(t -> t.pools)
    ).apply(i, LootTable::new));
    public static final Codec<Holder<LootTable>> CODEC = RegistryFileCodec.create(Registries.LOOT_TABLE, DIRECT_CODEC);

    private final List<LootPool> pools;
    private Identifier lootTableId = Identifier.withDefaultNamespace("empty");

    public LootTable(List<LootPool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** The table's id (NeoForge), set when the table is loaded; global loot modifiers match on it. */
    public Identifier getLootTableId() {
        return lootTableId;
    }

    /**
     * Here the id can be set again any number of times, whereas NeoForge's setter throws if the
     * table already has an id.
     */
    public void setLootTableId(Identifier id) {
        this.lootTableId = id;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public List<LootPool> pools() {
        return pools;
    }

    /** Rolls every pool, then lets the global loot modifiers change the result. */
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (LootPool pool : pools) {
            pool.addRandomItems(out::add, context);
        }
        return LootModifierManager.modifyLoot(lootTableId, out, context);
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        return getRandomItems(new LootContext(params, random, lootTableId));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(params, RandomSource.create(seed));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, params.getLevel().getRandom());
    }

    /** Rolls the table and puts each stack into a random empty slot of the container. */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = RandomSource.create(seed);
        ObjectArrayList<ItemStack> items = getRandomItems(params, random);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) slots.add(i);
        }
        for (ItemStack stack : items) {
            if (slots.isEmpty()) break;
            int slot = slots.remove(random.nextInt(slots.size()));
            container.setItem(slot, stack);
        }
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
