// Stand-in for Minecraft's LootContext: one loot roll in progress, with its parameters, random and the id of the table being rolled.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private Identifier queriedLootTableId;

    public LootContext(LootParams params, RandomSource random, Identifier queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getLuck() {
        return params.getLuck();
    }

    public boolean hasParameter(ContextKey<?> key) {
        return params.hasParameter(key);
    }

    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return params.getOptionalParameter(key);
    }

    public <T> T getParameter(ContextKey<T> key) {
        return params.getParameter(key);
    }

    /** The id of the loot table this roll is for (NeoForge). */
    public Identifier getQueriedLootTableId() {
        return queriedLootTableId;
    }

    public void setQueriedLootTableId(Identifier id) {
        this.queriedLootTableId = id;
    }
}
