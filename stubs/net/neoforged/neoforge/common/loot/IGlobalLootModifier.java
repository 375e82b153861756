// Stand-in for NeoForge's IGlobalLootModifier: changes the items any loot table rolled; its codec is keyed by the serializer's registry id.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface IGlobalLootModifier {
    Codec<IGlobalLootModifier> DIRECT_CODEC = Identifier.CODEC
            .<MapCodec<? extends IGlobalLootModifier>>xmap(
                    id -> NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(id),
                    codec -> NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getKey(codec))
            .dispatch("type", IGlobalLootModifier::codec, codec -> codec);

    MapCodec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = LootItemCondition.DIRECT_CODEC.listOf()
            .xmap(list -> list.toArray(LootItemCondition[]::new), java.util.List::of)
            .fieldOf("conditions");

    /** The loot after this modifier, given the loot rolled so far. */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    MapCodec<? extends IGlobalLootModifier> codec();
}
