// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection (here only the channel check; payloads go through NetworkRegistry).
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** NeoForge: whether the other side knows this payload type (in the single-player loopback, whether it is registered). */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return NetworkRegistry.hasChannel(type); }
    public boolean hasChannel(CustomPacketPayload payload) { return NetworkRegistry.hasChannel(payload); }
}
