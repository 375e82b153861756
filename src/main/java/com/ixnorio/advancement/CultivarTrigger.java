/*
 * Defines one advancement trigger whose instances differ only by an action string, so every
 * milestone shares the single trigger registered as ModTriggers.ACTION. Advancement data builds
 * instances through criterion or decodes them with Instance.CODEC. At runtime, game code calls
 * fire, which triggers that registered trigger and then passes the same string to Guide.milestone.
 * trigger matches the player's listening instances by string equality on action, so the ids used
 * when firing must equal those written into the advancement definitions.
 */
package com.ixnorio.advancement;

import com.ixnorio.guide.Guide;
import com.ixnorio.registry.ModTriggers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.advancements.criterion.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single reusable criterion keyed by milestone id. {@link #fire} triggers it
 * and records the same milestone in the {@link Guide}.
 */
public class CultivarTrigger extends SimpleCriterionTrigger<CultivarTrigger.Instance> {

    /**
     * Milestone ids passed to fire and criterion. Each is compared verbatim against an Instance's
     * action, so changing a value breaks any advancement built with the old string.
     */
    public static final String FIRST_CROSS = "first_cross";
    public static final String READ_THE_CODE = "read_the_code";
    public static final String DOMINANT = "dominant";
    public static final String TRUE_LINE = "true_line";
    public static final String ROTATION = "rotation";
    public static final String RESISTANT = "resistant";
    public static final String MUTANT = "mutant";
    public static final String OUT_OF_SEASON = "out_of_season";
    public static final String WILD_BLOOD = "wild_blood";
    public static final String BANKED = "banked";
    public static final String PRIME_HARVEST = "prime_harvest";
    public static final String FIRST_SALE = "first_sale";
    public static final String FIRST_CONTRACT = "first_contract";
    public static final String RATION = "ration";
    public static final String GENE_EDIT = "gene_edit";
    public static final String SHOW_RECORD = "show_record";
    public static final String GOLD_RIBBON = "gold_ribbon";
    public static final String ATLAS_COMPLETE = "atlas_complete";

    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    /**
     * Awards progress to every listening instance of this player whose action equals the given
     * string. Instances for other actions are untouched, and a string no instance uses matches
     * nothing.
     */
    public void trigger(ServerPlayer player, String action) {
        trigger(player, instance -> instance.action().equals(action));
    }

    /** Fires the advancement criterion and records the guide milestone in one call. */
    public static void fire(ServerPlayer player, String action) {
        // Both calls receive the same unchanged action string: the criterion is triggered first,
        // then the guide entry is recorded.
        ModTriggers.ACTION.get().trigger(player, action);
        Guide.milestone(player, action);
    }

    public static Criterion<Instance> criterion(String action) {
        // No player predicate is set, so any player who fires this action satisfies the criterion.
        return ModTriggers.ACTION.get().createCriterion(new Instance(Optional.empty(), action));
    }

    public record Instance(Optional<ContextAwarePredicate> player, String action)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * Serialized form is an optional "player" predicate and a required "action" string.
         * Decoding fails when "action" is missing.
         */
        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                Codec.STRING.fieldOf("action").forGetter(Instance::action)
        ).apply(i, Instance::new));
    }
}
