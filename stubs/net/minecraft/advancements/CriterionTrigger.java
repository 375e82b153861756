// Stand-in for Minecraft's CriterionTrigger: a registered trigger kind; advancements listen to it per player with their criterion instances.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    /**
     * Keyed by ServerPlayer; Minecraft passes PlayerAdvancements.
     */
    void addPlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListeners(ServerPlayer player);

    Codec<T> codec();

    default Criterion<T> createCriterion(T instance) {
        return new Criterion<>(this, instance);
    }

    /** One advancement criterion waiting on this trigger. */
    record Listener<T extends CriterionTriggerInstance>(T trigger, Identifier advancement, String criterion) {
    }
}
