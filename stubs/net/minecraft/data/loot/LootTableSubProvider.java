// Stand-in for Minecraft's LootTableSubProvider: one group of loot tables, each handed out under its key.
package net.minecraft.data.loot;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public interface LootTableSubProvider {
    void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output);
}
