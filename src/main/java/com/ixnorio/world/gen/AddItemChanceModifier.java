package com.ixnorio.world.gen;

import com.ixnorio.registry.ModWorldgen;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

/**
 * Global loot modifier: with the given chance, adds one item picked at random from the list to
 * the loot. The conditions (usually a loot table id) decide which tables it touches.
 */
public class AddItemChanceModifier extends LootModifier {
    /**
     * Decoding fails on an empty item list or a chance outside 0 to 1, so a loaded modifier always
     * has at least one item to pick from.
     */
    public static final MapCodec<AddItemChanceModifier> CODEC = RecordCodecBuilder.mapCodec(inst -> codecStart(inst)
            .and(BuiltInRegistries.ITEM.byNameCodec().listOf(1, Integer.MAX_VALUE).fieldOf("items")
                    .forGetter(AddItemChanceModifier::items))
            .and(Codec.floatRange(0.0F, 1.0F).fieldOf("chance").forGetter(AddItemChanceModifier::chance))
            .apply(inst, AddItemChanceModifier::new));

    private final List<Item> items;
    private final float chance;

    public AddItemChanceModifier(LootItemCondition[] conditions, int priority, List<Item> items, float chance) {
        super(conditions, priority);
        // Copied so later changes to the caller's list do not reach the modifier; List.copyOf also
        // rejects null entries.
        this.items = List.copyOf(items);
        this.chance = chance;
    }

    public List<Item> items() {
        return items;
    }

    public float chance() {
        return chance;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // One roll for the chance, then a second draw picks which item, so each listed item is
        // equally likely. A chance of 0.3 adds an item to about three loots in ten.
        if (!items.isEmpty() && context.getRandom().nextFloat() < chance) {
            generatedLoot.add(new ItemStack(items.get(context.getRandom().nextInt(items.size()))));
        }
        // The same list comes back, grown by at most one stack.
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        // Must be the codec registered as cultivar:add_item_chance, or the modifier cannot be
        // written back.
        return ModWorldgen.ADD_ITEM_CHANCE.get();
    }
}
