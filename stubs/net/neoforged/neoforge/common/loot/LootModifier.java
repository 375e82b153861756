// Stand-in for NeoForge's LootModifier: a global loot modifier that only acts when all its conditions pass, with a priority.
package net.neoforged.neoforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    public static final int DEFAULT_PRIORITY = 1000;

    protected final LootItemCondition[] conditions;
    private final int priority;

    protected LootModifier(LootItemCondition[] conditions, int priority) {
        this.conditions = conditions;
        this.priority = priority;
    }

    protected LootModifier(LootItemCondition[] conditions) {
        this(conditions, DEFAULT_PRIORITY);
    }

    /** The conditions and priority fields every loot modifier codec starts with. */
    public static <T extends LootModifier> Products.P2<RecordCodecBuilder.Mu<T>, LootItemCondition[], Integer> codecStart(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(
                IGlobalLootModifier.LOOT_CONDITIONS_CODEC.forGetter(m -> m.conditions),
                Codec.INT.optionalFieldOf("priority", DEFAULT_PRIORITY).forGetter(LootModifier::priority));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return generatedLoot;
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    public int priority() {
        return priority;
    }
}
