// Stand-in for Minecraft's PlayerList: the players on the server; joining fires NeoForge's login event.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** The player joins: put into its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /** A dead player comes back as the same object, in its level (attachments copy over in the game; here they stay). */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory) {
        // keepInventory is ignored; the reused object keeps its whole state.
        ServerLevel level = player.level();
        if (!level.players().contains(player)) level.addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }
}
