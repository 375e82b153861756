// Stand-in for the mock players Minecraft's GameTestHelper makes: a bare player, and a server player that logs in.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

final class MockPlayers {
    private MockPlayers() {}

    /** A player that is in no level's player list: only what the test hands it to. */
    static Player mockPlayer(ServerLevel level, GameType gameType) {
        return new Player(level, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isSpectator() {
                return gameType == GameType.SPECTATOR;
            }

            @Override
            public boolean isCreative() {
                return gameType == GameType.CREATIVE;
            }
        };
    }

    /** A creative server player that joins through the player list, so the login event fires. */
    static ServerPlayer mockServerPlayerInLevel(ServerLevel level, BlockPos at) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level,
                new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isSpectator() {
                return false;
            }

            @Override
            public boolean isCreative() {
                return true;
            }
        };
        player.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }
}
