// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection; in single player it hands what the client sends straight to the server's player, on the server thread.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public RegistryAccess registryAccess() { return serverPlayer.level().registryAccess(); }

    /** The server's player this connection speaks for (the loopback's other end). */
    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** Runs the packet's handling on the server thread, as the server handles a received packet. */
    public void send(Runnable handling) { serverPlayer.getServer().execute(handling); }

    /** The server side of "container closed": only for the menu the player has open. */
    public void sendContainerClose(int containerId) {
        send(() -> {
            AbstractContainerMenu open = serverPlayer.containerMenu;
            if (open != null && open.containerId == containerId) serverPlayer.doCloseContainer();
        });
    }
}
