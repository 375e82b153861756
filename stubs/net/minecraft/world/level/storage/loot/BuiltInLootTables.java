// Stand-in for Minecraft's BuiltInLootTables: the keys of the vanilla loot tables this mod names.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> JUNGLE_TEMPLE = key("chests/jungle_temple");
    public static final ResourceKey<LootTable> WOODLAND_MANSION = key("chests/woodland_mansion");

    private BuiltInLootTables() {
    }

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }
}
