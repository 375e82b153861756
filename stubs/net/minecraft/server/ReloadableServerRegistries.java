// Stand-in for Minecraft's ReloadableServerRegistries: the data-pack contents the server reloads, here its loot tables.
package net.minecraft.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    public static class Holder {
        private final RegistryAccess registryAccess;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public Holder(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

        public void setLootTables(Map<ResourceKey<LootTable>, LootTable> tables) {
            lootTables.clear();
            lootTables.putAll(tables);
        }

        /** The loaded table, else one from a loot-table registry in the registry access, else an empty table under the asked id. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable table = lootTables.get(key);
            if (table != null) return table;
            Registry<LootTable> registry = registryAccess.<LootTable>lookup(Registries.LOOT_TABLE).orElse(null);
            LootTable fromRegistry = registry == null ? null : registry.getValue(key);
            if (fromRegistry != null) return fromRegistry;
            // An unknown key gets a new empty table with that id, not the game's shared
            // LootTable.EMPTY.
            LootTable empty = new LootTable(List.of());
            empty.setLootTableId(key.identifier());
            return empty;
        }
    }
}
