// Stand-in for NeoForge's NetworkRegistry: the registered payload types, and the loopback that carries them.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jspecify.annotations.Nullable;

/**
 * Every payload crosses a loopback: the sender encodes it with its type's StreamCodec into a
 * RegistryFriendlyByteBuf, the receiver's copy is decoded from those bytes, and the handler
 * registered for the receiving side runs with it: a client handler at once, a server handler on
 * the server thread (at once when the sender is already on it).
 */
public final class NetworkRegistry {
    /** One registered payload type. The handler for a side may be null (nothing listens there). */
    public record Channel<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, String version,
            @Nullable IPayloadHandler<T> serverHandler, @Nullable IPayloadHandler<T> clientHandler,
            boolean toClient, boolean toServer) {
    }

    private static final Map<Identifier, Channel<?>> CHANNELS = new ConcurrentHashMap<>();
    /** Client handlers registered later, by the client's own registration event. */
    private static final Map<Identifier, IPayloadHandler<?>> CLIENT_HANDLERS = new ConcurrentHashMap<>();
    /** The local player on the client side; set by the host when a client runs. */
    private static volatile @Nullable Supplier<? extends @Nullable Player> clientPlayer;
    /** The server's player for the local client, for payloads the client sends; set by the host. */
    private static volatile @Nullable Supplier<? extends @Nullable ServerPlayer> localServerPlayer;

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(Channel<T> channel) {
        Channel<?> old = CHANNELS.putIfAbsent(channel.type().id(), channel);
        if (old != null) throw new IllegalStateException("Payload type registered twice: " + channel.type().id());
    }

    /** Called by the client's payload-handler registration. */
    public static <T extends CustomPacketPayload> void registerClientHandler(CustomPacketPayload.Type<T> type,
            IPayloadHandler<T> handler) {
        Channel<?> channel = CHANNELS.get(type.id());
        if (channel == null || !channel.toClient()) {
            throw new IllegalStateException("Client handler for a payload not registered to the client: " + type.id());
        }
        if (CLIENT_HANDLERS.putIfAbsent(type.id(), handler) != null) {
            throw new IllegalStateException("Client handler registered twice: " + type.id());
        }
    }

    public static void setClientPlayer(@Nullable Supplier<? extends @Nullable Player> player) {
        clientPlayer = player;
    }

    public static void setLocalServerPlayer(@Nullable Supplier<? extends @Nullable ServerPlayer> player) {
        localServerPlayer = player;
    }

    public static @Nullable Channel<?> channel(Identifier id) {
        return CHANNELS.get(id);
    }

    /** Whether the other end listens to this payload type: registered, with a handler on the receiving side. */
    public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
        Channel<?> channel = CHANNELS.get(type.id());
        if (channel == null) return false;
        if (channel.toClient() && (channel.clientHandler() != null || CLIENT_HANDLERS.containsKey(type.id()))) {
            return true;
        }
        return channel.toServer() && channel.serverHandler() != null;
    }

    public static boolean hasChannel(CustomPacketPayload payload) {
        return hasChannel(payload.type());
    }

    /** Server to client. Without a client handler the payload is still encoded and decoded, then dropped. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Channel<?> channel = require(payload, PacketFlow.CLIENTBOUND);
        CustomPacketPayload received = loopback(channel, payload, player);
        IPayloadHandler<?> handler = channel.clientHandler() != null
                ? channel.clientHandler() : CLIENT_HANDLERS.get(channel.type().id());
        if (handler == null) return;
        Supplier<? extends @Nullable Player> local = clientPlayer;
        // With no client player set, the handler is given the server player; NeoForge's
        // client-side context gives the local client player.
        Player receiver = local != null && local.get() != null ? local.get() : player;
        // The client handler runs on the sending thread before this returns; NeoForge hands it to
        // the client's main thread later.
        handle(handler, received, new Context(receiver, PacketFlow.CLIENTBOUND));
    }

    /** Client to server, from the given server-side player. */
    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
        Channel<?> channel = require(payload, PacketFlow.SERVERBOUND);
        CustomPacketPayload received = loopback(channel, payload, sender);
        IPayloadHandler<?> handler = channel.serverHandler();
        // Server handlers run on the server thread: at once when already there, else queued for its next tick.
        if (handler != null) {
            sender.getServer().execute(() -> handle(handler, received, new Context(sender, PacketFlow.SERVERBOUND)));
        }
    }

    /** Client to server from the local client's player (set with setLocalServerPlayer). */
    public static void sendToServer(CustomPacketPayload payload) {
        Supplier<? extends @Nullable ServerPlayer> local = localServerPlayer;
        ServerPlayer sender = local == null ? null : local.get();
        if (sender == null) throw new IllegalStateException("No server player for the local client");
        sendToServer(sender, payload);
    }

    private static Channel<?> require(CustomPacketPayload payload, PacketFlow flow) {
        Channel<?> channel = CHANNELS.get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Unregistered payload type: " + payload.type().id());
        boolean allowed = flow == PacketFlow.CLIENTBOUND ? channel.toClient() : channel.toServer();
        if (!allowed) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for " + flow);
        }
        return channel;
    }

    /** Encodes the payload with its codec and decodes a fresh copy from the bytes. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T loopback(Channel<T> channel, CustomPacketPayload payload,
            ServerPlayer player) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        try {
            ((StreamCodec<RegistryFriendlyByteBuf, T>) channel.codec()).encode(buf, (T) payload);
            T copy = ((StreamCodec<RegistryFriendlyByteBuf, T>) channel.codec()).decode(buf);
            if (buf.readableBytes() != 0) {
                throw new IllegalStateException("Payload " + channel.type().id() + " left " + buf.readableBytes()
                        + " unread bytes");
            }
            return copy;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(IPayloadHandler<T> handler, CustomPacketPayload payload,
            IPayloadContext context) {
        handler.handle((T) payload, context);
    }

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
