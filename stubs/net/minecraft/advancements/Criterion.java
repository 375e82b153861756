// Stand-in for Minecraft's Criterion: a trigger with the instance (conditions) an advancement requires of it; written as {"trigger", "conditions"}.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
    public static final Codec<Criterion<?>> CODEC = BuiltInRegistries.TRIGGER_TYPES.byNameCodec()
            .dispatch("trigger", Criterion::trigger, Criterion::criterionCodec);

    private static <T extends CriterionTriggerInstance> MapCodec<Criterion<T>> criterionCodec(CriterionTrigger<T> trigger) {
        return trigger.codec().fieldOf("conditions").xmap(instance -> new Criterion<>(trigger, instance), Criterion::triggerInstance);
    }
}
