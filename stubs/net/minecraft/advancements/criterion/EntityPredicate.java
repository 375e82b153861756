// Stand-in for Minecraft's EntityPredicate: only the advancement codec for the optional "player" condition of a criterion.
package net.minecraft.advancements.criterion;

import com.mojang.serialization.Codec;

/**
 * Minecraft's codec also reads a plain entity predicate; this one reads only a condition list.
 */
public final class EntityPredicate {
    /** A criterion's player condition, written as a list of loot conditions. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = ContextAwarePredicate.CODEC;

    private EntityPredicate() {
    }
}
