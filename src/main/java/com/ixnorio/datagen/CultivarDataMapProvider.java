/*
 * Writes item data maps for composting, furnace fuel and the mod's market prices. gather fills one
 * builder per data map. It loops over CropSpecies.VALUES for produce and seed packets and adds
 * fixed values for the other items, and each entry passes false as the replace flag.
 */
package com.ixnorio.datagen;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.MarketValues;
import com.ixnorio.registry.ModItems;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.data.DataMapProvider;
import net.neoforged.neoforge.registries.datamaps.builtin.Compostable;
import net.neoforged.neoforge.registries.datamaps.builtin.FurnaceFuel;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

/** Compost values, furnace biofuel and market values, as data-map entries. */
public class CultivarDataMapProvider extends DataMapProvider {

    public CultivarDataMapProvider(PackOutput output,
                                   CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    protected void gather(HolderLookup.Provider provider) {
        DataMapProvider.Builder<Compostable, Item> compostables =
                builder(NeoForgeDataMaps.COMPOSTABLES);
        for (CropSpecies species : CropSpecies.VALUES) {
            // These are composter chances: produce raises the fill level 65% of the time and a
            // seed packet 30% of the time.
            compostables.add(ModItems.PRODUCE.get(species), new Compostable(0.65F), false);
            compostables.add(ModItems.SEED_PACKETS.get(species), new Compostable(0.3F), false);
        }
        compostables.add(ModItems.WILD_VINE_BLOCK, new Compostable(0.5F), false);
        compostables.add(ModItems.CANOPY_LEAFMASS, new Compostable(0.5F), false);
        // Green manure has the highest compost chance in this provider, 0.85.
        compostables.add(ModItems.GREEN_MANURE, new Compostable(0.85F), false);

        // 2400 ticks of burn time, which at the usual 200 ticks per smelt covers 12 items.
        builder(NeoForgeDataMaps.FURNACE_FUELS).add(
                ModItems.BIOFUEL_CAKE, new FurnaceFuel(2400), false);

        // Market values per item; produce prices are indexed by species ordinal.
        DataMapProvider.Builder<MarketValues.Value, Item> prices =
                builder(MarketValues.MARKET_VALUE);
        // Holds one price per species in ordinal order, so there must be an entry for every
        // ordinal. A species with ordinal 6 gets 0.20, and an ordinal of 8 or more would throw
        // ArrayIndexOutOfBoundsException.
        float[] produce = { 0.08f, 0.12f, 0.10f, 0.06f, 0.10f, 0.14f, 0.20f, 0.10f };
        for (CropSpecies species : CropSpecies.VALUES) {
            prices.add(ModItems.PRODUCE.get(species),
                    new MarketValues.Value(produce[species.ordinal()]), false);
        }
        prices.add(ModItems.FIELD_MEAL, new MarketValues.Value(0.25f), false);
        prices.add(ModItems.STARCH, new MarketValues.Value(0.35f), false);
        prices.add(ModItems.SOY_OIL, new MarketValues.Value(0.5f), false);
        prices.add(ModItems.LINEN_CANVAS, new MarketValues.Value(0.5f), false);
        prices.add(ModItems.BIOPLASTIC, new MarketValues.Value(1.0f), false);
        prices.add(ModItems.PICKLED_BRASSICA, new MarketValues.Value(0.4f), false);
        prices.add(ModItems.GOURD_PUREE, new MarketValues.Value(0.14f), false);
        // Biofuel cake gets a price here as well as its furnace-fuel entry above.
        prices.add(ModItems.BIOFUEL_CAKE, new MarketValues.Value(0.35f), false);
        prices.add(ModItems.RATION_PACK, new MarketValues.Value(1.5f), false);
        // Ribbon prices double with each tier: bronze 2.0, silver 4.0, gold 8.0.
        prices.add(ModItems.RIBBON_BRONZE, new MarketValues.Value(2.0f), false);
        prices.add(ModItems.RIBBON_SILVER, new MarketValues.Value(4.0f), false);
        prices.add(ModItems.RIBBON_GOLD, new MarketValues.Value(8.0f), false);
    }
}
