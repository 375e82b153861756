// Stand-in for NeoForge's PacketDistributor: sends payloads from the server, over the loopback.
package net.neoforged.neoforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Only sendToPlayer exists in this stub, while NeoForge also offers sendToServer, sendToAllPlayers
 * and other targets.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClient(player, payload);
        for (CustomPacketPayload more : payloads) NetworkRegistry.sendToClient(player, more);
    }
}
