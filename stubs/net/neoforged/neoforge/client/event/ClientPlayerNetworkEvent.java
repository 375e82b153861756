// Stand-in for NeoForge's ClientPlayerNetworkEvent (game bus): the client's player joining and leaving a world.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

import org.jspecify.annotations.Nullable;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final @Nullable MultiPlayerGameMode gameMode;
    private final @Nullable LocalPlayer player;
    private final @Nullable ClientPacketListener connection;

    protected ClientPlayerNetworkEvent(@Nullable MultiPlayerGameMode gameMode, @Nullable LocalPlayer player, @Nullable ClientPacketListener connection) {
        this.gameMode = gameMode;
        this.player = player;
        this.connection = connection;
    }

    public @Nullable MultiPlayerGameMode getMultiPlayerGameMode() { return gameMode; }
    public @Nullable LocalPlayer getPlayer() { return player; }
    public @Nullable ClientPacketListener getConnection() { return connection; }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(MultiPlayerGameMode gameMode, LocalPlayer player, ClientPacketListener connection) { super(gameMode, player, connection); }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable MultiPlayerGameMode gameMode, @Nullable LocalPlayer player, @Nullable ClientPacketListener connection) { super(gameMode, player, connection); }
    }
}
