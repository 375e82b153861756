package com.ixnorio.market;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * Emerald base values, read from a NeoForge data map. Demand decay lives in MarketData;
 * these are the un-modified baselines.
 */
@EventBusSubscriber(modid = "cultivar")
public final class MarketValues {
    private MarketValues() {}

    /** Emerald base value for one unit. 0 = not traded. */
    public record Value(float emeralds) {
        public static final Codec<Value> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.floatRange(0, 1000).fieldOf("emeralds").forGetter(Value::emeralds)
        ).apply(i, Value::new));
    }

    /**
     * Emerald base values live in a data map, so packs can add or override them per item —
     * any item, vanilla or modded, becomes exchange-tradable.
     */
    public static final DataMapType<Item, Value> MARKET_VALUE = DataMapType.builder(
            Identifier.fromNamespaceAndPath("cultivar", "market_value"), Registries.ITEM, Value.CODEC
    ).synced(Value.CODEC, true).build();

    @SubscribeEvent
    static void register(RegisterDataMapTypesEvent event) {
        event.register(MARKET_VALUE);
    }

    /** Base value for a stack: its item's data map entry, else 0 (not traded). */
    public static float base(ItemStack stack) {
        // Items with no data-map entry return null and are treated as untraded.
        Value value = stack.getItem().builtInRegistryHolder().getData(MARKET_VALUE);
        return value != null ? value.emeralds() : 0f;
    }
}
