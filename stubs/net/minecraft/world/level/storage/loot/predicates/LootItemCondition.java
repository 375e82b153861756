// Stand-in for Minecraft's LootItemCondition: a test on a loot roll; its codec is keyed by a type name.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /** Condition types by name; NeoForge's loot_table_id registers itself here. */
    Map<Identifier, MapCodec<? extends LootItemCondition>> TYPES = new LinkedHashMap<>();

    Codec<LootItemCondition> DIRECT_CODEC = Identifier.CODEC.dispatch("condition", LootItemCondition::typeId, id -> {
        MapCodec<? extends LootItemCondition> codec = TYPES.get(id);
        if (codec == null) {
            // Loading the NeoForge condition class registers it.
            net.neoforged.neoforge.common.loot.LootTableIdCondition.init();
            codec = TYPES.get(id);
        }
        if (codec == null) throw new IllegalArgumentException("Unknown loot condition type " + id);
        return codec;
    });

    Identifier typeId();

    interface Builder {
        LootItemCondition build();
    }
}
