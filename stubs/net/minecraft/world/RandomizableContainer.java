// Stand-in for Minecraft's RandomizableContainer: a container (a chest) holding a loot table that fills it the first time it is opened.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public interface RandomizableContainer extends Container {
    @Nullable ResourceKey<LootTable> getLootTable();

    void setLootTable(@Nullable ResourceKey<LootTable> lootTable);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    @Nullable Level getLevel();

    BlockPos getBlockPos();

    default void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        setLootTable(lootTable);
        setLootTableSeed(seed);
    }

    /** Rolls the loot table into the container once (from the server's loaded loot tables) and forgets it. */
    default void unpackLootTable(@Nullable Player player) {
        ResourceKey<LootTable> key = getLootTable();
        if (key == null || !(getLevel() instanceof ServerLevel level)) return;
        setLootTable(null);
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(getBlockPos()));
        // Unlike the game, the player's luck is not added and no loot trigger fires.
        if (player != null) params.withParameter(LootContextParams.THIS_ENTITY, player);
        table.fill(this, params.create(), getLootTableSeed());
    }
}
