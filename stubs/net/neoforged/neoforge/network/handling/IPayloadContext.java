// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the payload's arrival.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player on the receiving side: the sender on the server, the local player on the client. */
    Player player();

    /** The direction the payload travelled. */
    PacketFlow flow();

    /** Runs the task on the receiving side's main thread (the loopback already is there, so it runs now). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
