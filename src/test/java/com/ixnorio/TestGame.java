package com.ixnorio;

import host.ModLoader;
import host.Server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

/** The host, booted once per test run: the mod loaded and a server started with one player. */
public final class TestGame {
    private static MinecraftServer server;

    private TestGame() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                server = Server.start(ModLoader.load(Dist.CLIENT));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static ServerPlayer player() {
        return server().getPlayerList().getPlayers().getFirst();
    }
}
