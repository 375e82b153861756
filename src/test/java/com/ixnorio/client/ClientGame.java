package com.ixnorio.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ixnorio.TestGame;
import com.ixnorio.guide.Guide;

import java.util.function.Supplier;

import host.Client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** The one client of a test run (joined as the server's first player), and what a player does with it. */
public final class ClientGame {
    private static Client client;

    private ClientGame() {
    }

    /**
     * Started on first use and shared by every test after it; synchronized so two callers never
     * start two clients.
     */
    public static synchronized Client client() {
        if (client == null) client = Client.start(TestGame.server());
        return client;
    }

    /** The English text of a translation key. */
    static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /**
     * Places the block at a fresh area, as the player would, and lets the client see it: no screen, no toasts yet, and
     * the guide state (milestones, recorded alleles) of this client's own player, which the host's loopback may have
     * replaced with another player's.
     */
    static BlockPos placed(Supplier<? extends Block> block) {
        client().minecraft().setScreen(null);
        client().minecraft().getToastManager().clear();
        Guide.sync(client().serverPlayer());
        BlockPos pos = TestGame.area();
        TestGame.place(pos, block.get());
        // One tick so the client has the new block before a test opens it.
        client().tick();
        return pos;
    }

    /** The player looks at the block and right-clicks it with an empty hand; returns the screen that opened. */
    static Screen open(BlockPos pos) {
        Client c = client();
        // The hand is emptied and ticked to the client first, so the right-click uses the block,
        // not a held item.
        c.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        c.tick();
        c.lookAt(pos);
        c.useItem(InteractionHand.MAIN_HAND);
        // The screen is checked only after two ticks, not straight after the click.
        c.tick(2);
        assertNotNull(c.screen(), "a screen opened for " + pos);
        return c.screen();
    }

    /** The server side of the open menu (where hoppers and players put stacks). */
    static AbstractContainerMenu menu() {
        return client().serverPlayer().containerMenu;
    }

    /** Puts a stack in the open menu's slot on the server and lets it reach the client. */
    static void put(int slot, ItemStack stack) {
        menu().getSlot(slot).set(stack);
        client().tick();
    }

    /** The text of one frame. */
    static String shown() {
        return client().render().text();
    }

    /** The top-left corner of a container screen of this size. */
    static int left(int width) {
        // Integer division: when the leftover width is odd, the extra pixel falls on the right.
        return (Minecraft.GUI_WIDTH - width) / 2;
    }

    /**
     * Same rule vertically; an odd leftover height puts the extra pixel at the bottom.
     */
    static int top(int height) {
        return (Minecraft.GUI_HEIGHT - height) / 2;
    }
}
