// The stand-in host's integrated server: the registries, a flat overworld with one plain biome, and a player,
// as single player starts them (../shared/STANDIN.md).
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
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

public final class Server {
    private Server() {
    }

    /** Starts a server with the mod's registries and data-pack registries, an overworld and one player. */
    public static MinecraftServer start(ModLoader.Loaded loaded) {
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        loaded.dataPackRegistries().getRegistries().forEach(data -> registries.add(new MappedRegistry<>(data.key())));
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        Holder<Biome> plains = biomes.register(ResourceKey.create(Registries.BIOME,
                Identifier.withDefaultNamespace("plains")), new Biome.BiomeBuilder().temperature(0.8F).downfall(0.4F)
                .hasPrecipitation(true).build());
        registries.add(biomes);
        RegistryAccess.Frozen access = new RegistryAccess.ImmutableRegistryAccess(registries).freeze();
        MinecraftServer server = new MinecraftServer(access, 0L);
        server.createLevel(Level.OVERWORLD, DimensionType.OVERWORLD, new MinecraftServer.FlatGenerator(plains, -64));
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        server.getPlayerList().placeNewPlayer(player);
        return server;
    }
}
