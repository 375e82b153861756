// The stand-in host's integrated server: the registries, the mod's data pack from the classpath, a flat overworld
// in the plains, the data-defined dimensions, and a player, as single player starts them.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

public final class Server {
    private Server() {
    }

    /** Starts a server with the registries and the classpath's data pack, an overworld, the data's dimensions and one player. */
    public static MinecraftServer start(ModLoader.Loaded loaded) {
        DataPack pack = new DataPack(Server.class.getClassLoader());
        List<DataPack.Loader<?>> loaders = DataPack.registryLoaders(loaded.dataPackRegistries());
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        loaders.forEach(loader -> registries.add(loader.registry()));
        RegistryAccess.Frozen access = new RegistryAccess.ImmutableRegistryAccess(registries).freeze();
        Registry<Biome> biomes = access.lookupOrThrow(Registries.BIOME);
        DataPack.registerVanillaBiomes(biomes);
        Holder<Biome> plains = biomes.get(Identifier.withDefaultNamespace("plains")).orElseThrow();
        pack.loadRegistries(access, loaders);
        pack.loadTags(access);
        MinecraftServer server = new MinecraftServer(access, 0L);
        // NeoForge registers its own data map types beside the mods'.
        List<DataMapType<?, ?>> dataMaps = new ArrayList<>(loaded.dataMaps().getTypes());
        dataMaps.addAll(List.of(NeoForgeDataMaps.COMPOSTABLES, NeoForgeDataMaps.FURNACE_FUELS));
        pack.loadReloadable(server, dataMaps);
        pack.applyBiomeModifiers(access);
        pack.loadLanguage();
        pack.listenForPlayers();
        System.out.println("Host: data pack " + pack.counts());
        pack.errors().forEach(error -> System.out.println("Host: data pack: " + error));

        server.createLevel(Level.OVERWORLD, DimensionType.OVERWORLD, new MinecraftServer.FlatGenerator(plains, -64));
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> stem : access.lookupOrThrow(Registries.LEVEL_STEM).entrySet()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, stem.getKey().identifier());
            if (server.getLevel(key) == null) {
                server.createLevel(key, stem.getValue());
            }
        }
        // The game's offline UUID hashes "OfflinePlayer:" plus the name; this one hashes the bare
        // name, so they differ.
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        server.getPlayerList().placeNewPlayer(player);
        return server;
    }
}
