// Stand-in for Minecraft's ContextAwarePredicate: loot conditions tested against a context built around an entity.
package net.minecraft.advancements.criterion;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class ContextAwarePredicate {
    public static final Codec<ContextAwarePredicate> CODEC =
            LootItemCondition.DIRECT_CODEC.listOf().xmap(ContextAwarePredicate::new, p -> p.conditions);

    private final List<LootItemCondition> conditions;

    public ContextAwarePredicate(List<LootItemCondition> conditions) {
        this.conditions = List.copyOf(conditions);
    }

    public static ContextAwarePredicate create(LootItemCondition... conditions) {
        return new ContextAwarePredicate(List.of(conditions));
    }

    public boolean matches(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return false;
        }
        return true;
    }
}
