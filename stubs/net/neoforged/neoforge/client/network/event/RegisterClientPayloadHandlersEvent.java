// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent (mod bus): the client's handlers for payloads the server sends.
package net.neoforged.neoforge.client.network.event;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class RegisterClientPayloadHandlersEvent extends Event implements IModBusEvent {
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        NetworkRegistry.registerClientHandler(type, handler);
    }
}
