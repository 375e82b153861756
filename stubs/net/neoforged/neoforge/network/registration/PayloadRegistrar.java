// Stand-in for NeoForge's PayloadRegistrar: registers payload types with their codec and handlers.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;

    /**
     * The version is stored on each channel but never compared with the other side's, unlike
     * NeoForge, which checks payload versions when a connection is set up.
     */
    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    /** Server to client, handled by a handler the client registers separately. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        NetworkRegistry.register(new NetworkRegistry.Channel<>(type, codec, version, null, null, true, false));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Channel<>(type, codec, version, null, handler, true, false));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Channel<>(type, codec, version, handler, null, false, true));
        return this;
    }
}
