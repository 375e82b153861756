// Stand-in for NeoForge's LootTableIdCondition: passes only for the loot table with the given id.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootTableIdCondition implements LootItemCondition {
    public static final Identifier TYPE = Identifier.fromNamespaceAndPath("neoforge", "loot_table_id");
    public static final MapCodec<LootTableIdCondition> CODEC =
            Identifier.CODEC.fieldOf("loot_table_id").xmap(LootTableIdCondition::new, c -> c.targetLootTableId);

    static {
        // Registered when the class loads; NeoForge registers this type through its loot condition
        // type registry instead.
        LootItemCondition.TYPES.put(TYPE, CODEC);
    }

    private final Identifier targetLootTableId;

    private LootTableIdCondition(Identifier targetLootTableId) {
        this.targetLootTableId = targetLootTableId;
    }

    /** Makes sure the condition type is registered. */
    public static void init() {
    }

    public static Builder builder(Identifier targetLootTableId) {
        return new Builder(targetLootTableId);
    }

    @Override
    public boolean test(LootContext context) {
        return context.getQueriedLootTableId().equals(targetLootTableId);
    }

    @Override
    public Identifier typeId() {
        return TYPE;
    }

    public static class Builder implements LootItemCondition.Builder {
        private final Identifier targetLootTableId;

        public Builder(Identifier targetLootTableId) {
            this.targetLootTableId = targetLootTableId;
        }

        @Override
        public LootItemCondition build() {
            return new LootTableIdCondition(targetLootTableId);
        }
    }
}
