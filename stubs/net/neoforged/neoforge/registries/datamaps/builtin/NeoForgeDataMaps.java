// Stand-in for NeoForge's NeoForgeDataMaps: NeoForge's own data map types the mod fills.
package net.neoforged.neoforge.registries.datamaps.builtin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * Holds only two built-in types; NeoForge's real class declares several more data map types.
 */
public final class NeoForgeDataMaps {
    public static final DataMapType<Item, Compostable> COMPOSTABLES = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "compostables"), Registries.ITEM, Compostable.CODEC)
            .synced(Compostable.CODEC, false).build();
    public static final DataMapType<Item, FurnaceFuel> FURNACE_FUELS = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "furnace_fuels"), Registries.ITEM, FurnaceFuel.CODEC)
            .synced(FurnaceFuel.CODEC, false).build();

    private NeoForgeDataMaps() {
    }
}
