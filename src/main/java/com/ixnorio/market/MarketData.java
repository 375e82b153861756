package com.ixnorio.market;

import com.ixnorio.CultivarConfig;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The Exchange's overworld state: recent sales per item, decayed daily. Demand falls as an
 * item's recent sales rise; the {@code exchange_saturation} config tunes how fast.
 */
public final class MarketData extends SavedData {
    public static final Codec<MarketData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Identifier.CODEC, Codec.FLOAT).fieldOf("recent").forGetter(d -> d.recent),
            Codec.LONG.fieldOf("day").forGetter(d -> d.day)
    ).apply(i, MarketData::new));

    public static final SavedDataType<MarketData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("cultivar", "market"), MarketData::new, CODEC);

    public static final float DAILY_DECAY = 0.75f;

    private final Map<Identifier, Float> recent;
    private long day;

    public MarketData() {
        // Starts at day 0, so the first advanceTo decays from day 0 to the current day.
        this(Map.of(), 0);
    }

    private MarketData(Map<Identifier, Float> recent, long day) {
        // Copied into a mutable map since decoded or empty maps may be immutable.
        this.recent = new HashMap<>(recent);
        this.day = day;
    }

    public static MarketData get(MinecraftServer server) {
        MarketData data = server.overworld().getDataStorage().computeIfAbsent(TYPE);
        // One day is 24000 ticks of overworld clock time.
        data.advanceTo(server.overworld().getOverworldClockTime() / 24000L);
        return data;
    }

    private void advanceTo(long today) {
        if (today <= day) return;
        // The gap is capped at 30 days; 0.75^30 is about 0.0002, which empties any normal entry.
        float factor = (float) Math.pow(DAILY_DECAY, Math.min(30, today - day));
        recent.replaceAll((k, v) -> v * factor);
        // Entries under half a sale are dropped to keep the map small.
        recent.values().removeIf(v -> v < 0.5f);
        day = today;
        setDirty();
    }

    public float recent(Identifier item) {
        return recent.getOrDefault(item, 0f);
    }

    /** Price scaler in 0..1 for an item: 1 idle, falling as its market floods. */
    public float demand(Identifier item) {
        // Demand halves once recent sales reach the saturation count.
        int saturation = CultivarConfig.isLoaded() ? CultivarConfig.EXCHANGE_SATURATION.get() : 96;
        // E.g. with saturation 96, 96 recent sales give demand 0.5 and 288 give 0.25.
        return 1.0f / (1.0f + recent(item) / saturation);
    }

    /** Current emerald price for one item of this stack, before a sale records it. */
    public float unitPrice(ItemStack stack) {
        float base = MarketValues.base(stack);
        if (base <= 0) return 0;
        double multiplier = CultivarConfig.isLoaded() ? CultivarConfig.EXCHANGE_PRICE_MULTIPLIER.get() : 1.0;
        return (float) (base * GradeLogic.of(stack).priceMultiplier()
                * demand(BuiltInRegistries.ITEM.getKey(stack.getItem())) * multiplier);
    }

    /** Price in emeralds for selling a stack: grade-weighted base x demand. Records the flow. */
    public float sell(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        float total = 0;
        // Prices each unit before recording it, so a large stack lowers its own later unit prices.
        for (int i = 0; i < stack.getCount(); i++) {
            total += unitPrice(stack);
            recent.merge(id, 1.0f, Float::sum);
        }
        // Marked dirty even for an empty stack, which records nothing.
        setDirty();
        return total;
    }
}
