// Stand-in for Minecraft's BlockLootSubProvider: a block's drops under its loot-table key; every known block must get one.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected final HolderLookup.Provider registries;
    private final Map<ResourceKey<LootTable>, LootTable.Builder> map = new LinkedHashMap<>();

    /**
     * Both the explosion-resistant item set and the enabled feature set are dropped here.
     * Minecraft keeps them: the first lets those items skip the survives-explosion condition, and
     * the second decides which blocks need a table.
     */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
        this.registries = registries;
    }

    protected abstract void generate();

    protected Iterable<Block> getKnownBlocks() { return BuiltInRegistries.BLOCK; }

    /** The stand-in's pools carry no conditions, so the survives-explosion check is left out. */
    protected <T> T applyExplosionCondition(ItemLike item, T builder) { return builder; }

    public static LootTable.Builder noDrop() { return LootTable.lootTable(); }

    protected LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.lootTable().withPool(applyExplosionCondition(item,
                LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).add(LootItem.lootTableItem(item))));
    }

    protected void dropSelf(Block block) { add(block, createSingleItemTable(block)); }

    protected void add(Block block, LootTable.Builder table) {
        map.put(block.getLootTable().orElseThrow(() -> new IllegalStateException(block + " has no loot table")), table);
    }

    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        generate();
        // Every registry block that has a loot-table key must get a table here. Minecraft checks
        // only the blocks enabled by its feature set.
        for (Block block : getKnownBlocks()) {
            block.getLootTable().ifPresent(key -> {
                LootTable.Builder table = map.remove(key);
                if (table == null) throw new IllegalStateException("Missing loot table '" + key.identifier() + "' for " + BuiltInRegistries.BLOCK.getKey(block));
                output.accept(key, table);
            });
        }
        if (!map.isEmpty()) throw new IllegalStateException("Loot tables for blocks that are not known: " + map.keySet());
    }
}
