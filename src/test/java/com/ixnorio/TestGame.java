package com.ixnorio;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import host.ModLoader;
import host.Server;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

/** The host, booted once per test run (the mod loaded, a server with one player), and a player's actions. */
public final class TestGame {
    /** The flat overworld's grass layer; blocks stand on it at y = SURFACE + 1. */
    public static final int SURFACE = -61;
    /**
     * Shared by every test in the run and started on first use.
     */
    private static MinecraftServer server;
    private static int areas;

    private TestGame() {
    }

    /**
     * Synchronized so that concurrent first calls start only one server.
     */
    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                server = Server.start(ModLoader.load(Dist.CLIENT));
            } catch (Exception e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static ServerLevel level() {
        return server().overworld();
    }

    public static ServerPlayer player() {
        // getFirst throws if no player is on the server.
        return server().getPlayerList().getPlayers().getFirst();
    }

    /** Another player joining the server, with nothing recorded yet. */
    public static ServerPlayer newPlayer(String name) {
        // The UUID comes from the name, so the same name always gives the same id.
        ServerPlayer joined = new ServerPlayer(server(), level(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        server().getPlayerList().placeNewPlayer(joined);
        return joined;
    }

    /** A fresh spot on the surface, far from every other test's, with the player standing beside it. */
    public static synchronized BlockPos area() {
        // Each call moves 64 blocks further along negative x, so areas stay 64 apart. The first is
        // at x = -4160.
        BlockPos pos = new BlockPos(-4096 - 64 * ++areas, SURFACE + 1, -4096);
        // Closed first so every area starts with no menu open.
        player().closeContainer();
        // Centred on the block two east of pos, near the spot but not on it.
        player().setPos(pos.getX() + 2.5, pos.getY(), pos.getZ() + 0.5);
        return pos;
    }

    /** A right click on the block at pos (its top face) with this stack in the main hand. */
    public static InteractionResult use(BlockPos pos, ItemStack stack) {
        player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Aims at the block's centre through its top face.
        return player().gameMode.click(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places a block item on top of the block below pos, as a player would. */
    public static void place(BlockPos pos, ItemLike block) {
        use(pos.below(), new ItemStack(block));
        // Emptied afterwards so a leftover stack is not carried into the next use.
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.AIR));
    }

    /** Lets the server run this many game ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server().tickServer();
        }
    }
}
