/*
 * Sends the mod's payloads over the in-process connection between the test server and client, and
 * checks the state each handler leaves behind. The payloads cover seed bank lines, guide state,
 * hints, market quotes, recipe requests and replies, and the guide setting. The first test uses
 * one shared player and an open seed bank menu, because the lines payload is addressed by
 * container id. The second test checks the size limits: 257 guide entries or a 65-character hint
 * makes the send throw, while 256 entries are accepted. It also checks that a recipe request for
 * an item with no crafting recipe is answered with an empty list.
 */
package com.ixnorio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.ixnorio.TestGame;
import com.ixnorio.client.guide.GuideClient;
import com.ixnorio.client.guide.HintToast;
import com.ixnorio.client.screen.ProduceExchangeScreen;
import com.ixnorio.menu.SeedBankLine;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.Field;

import com.ixnorio.client.ClientGame;

import host.Client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PayloadsTest {
    /**
     * The toast manager's render state is extracted into a 320 by 240 target before the visible
     * toasts are read. The manager is then cleared, so the next call counts only toasts raised
     * after this one.
     */
    static long hintToasts() {
        var toasts = Minecraft.getInstance().getToastManager();
        toasts.extractRenderState(new GuiGraphicsExtractor(320, 240));
        long n = toasts.visibleToasts().stream().filter(t -> t instanceof HintToast).count();
        toasts.clear();
        return n;
    }

    @Test
    void allSevenPayloadsCrossTheLoopbackToTheirHandlers() {
        ServerPlayer player = TestGame.player();
        Client client = ClientGame.client();
        BlockPos pos = TestGame.area();
        TestGame.place(pos, ModBlocks.SEED_BANK.get());
        // Using the seed bank with an empty hand opens its menu. The client copy of that menu
        // supplies the container id the payloads target.
        TestGame.use(pos, ItemStack.EMPTY);
        SeedBankMenu menu = (SeedBankMenu) client.player().containerMenu;
        List<SeedBankLine> lines = List.of(new SeedBankLine("Tall Maize", Identifier.parse("cultivar:maize"),
                Field.HARDY, 42L, 1234L, true));
        // Sends one line with a capacity of 96. The client menu is expected to store both as they
        // were sent.
        PacketDistributor.sendToPlayer(player, new SeedBankLinesPayload(menu.containerId, lines, 96));
        assertEquals(lines, menu.clientLines());
        assertEquals(96, menu.clientCapacity());
        // A payload addressed to containerId + 1 belongs to no open menu, so the lines received
        // earlier must stay unchanged.
        PacketDistributor.sendToPlayer(player, new SeedBankLinesPayload(menu.containerId + 1, List.of(), 0));
        assertEquals(lines, menu.clientLines(), "lines for another menu are not taken");
        TestGame.player().closeContainer();

        // Marks "grafted" and "mutant" as done and turns hints off on the client.
        PacketDistributor.sendToPlayer(player, new GuideStatePayload(List.of("grafted", "mutant"), List.of(), true));
        assertTrue(GuideClient.done("mutant"));
        assertTrue(GuideClient.hintsOff());
        // Clears any toasts already showing, so the count below sees only those from the two hints
        // sent next.
        hintToasts();
        PacketDistributor.sendToPlayer(player, new HintPayload("wild"));
        // An unknown hint id raises no toast, so the two sends together must leave exactly one.
        PacketDistributor.sendToPlayer(player, new HintPayload("no_such_hint"));
        assertEquals(1, hintToasts());

        Map<Identifier, Float> demand = Map.of(Identifier.parse("cultivar:maize"), 0.75F,
                Identifier.parse("cultivar:gourd"), 1.25F);
        // The client screen keeps the received demand map in a static field, and the test compares
        // it to the map that was sent.
        PacketDistributor.sendToPlayer(player, new MarketQuotesPayload(demand));
        assertEquals(demand, ProduceExchangeScreen.DEMAND);

        // The manual asks over the connection (once per item) and caches the server's reply.
        assertNull(GuideClient.recipes(ModItems.HAND_LENS.get()));
        List<RecipeDisplay> displays = GuideClient.recipes(ModItems.HAND_LENS.get());
        assertEquals(1, displays.size());
        Identifier air = BuiltInRegistries.ITEM.getKey(net.minecraft.world.item.Items.AIR);
        // A reply for air, which the client never requested, is still cached under that item. The
        // comparison uses the string forms of both lists.
        PacketDistributor.sendToPlayer(player, new RecipeReplyPayload(air, displays));
        assertEquals(displays.toString(), String.valueOf(GuideClient.recipes(net.minecraft.world.item.Items.AIR)));

        GuideClient.setHintsOff(false);
        assertFalse(player.getData(ModAttachments.GUIDE).hintsOff());
        // The setting travels from client to server and is stored on the player's guide
        // attachment. The client flag is then checked for the same value.
        ClientPacketDistributor.sendToServer(new GuideSettingPayload(true));
        assertTrue(player.getData(ModAttachments.GUIDE).hintsOff());
        assertTrue(GuideClient.hintsOff(), "the server echoes the state back");
        // Resets the client flag, so hints are on again for whatever runs next.
        GuideClient.setHintsOff(false);
    }

    @Test
    void payloadsOverTheirLimitsAreRefusedAndAnUncraftableItemGetsAnEmptyReply() {
        ServerPlayer player = TestGame.newPlayer("Chatty");
        // 257 entries is one more than the 256 that the send after the two refusals gets through.
        List<String> many = Collections.nCopies(257, "x");
        assertThrows(RuntimeException.class,
                () -> PacketDistributor.sendToPlayer(player, new GuideStatePayload(many, List.of(), false)));
        assertThrows(RuntimeException.class,
                () -> PacketDistributor.sendToPlayer(player, new HintPayload("h".repeat(65))));
        PacketDistributor.sendToPlayer(player, new GuideStatePayload(Collections.nCopies(256, "x"), List.of(), false));

        // An item that no crafting recipe makes is answered with an empty list.
        net.neoforged.neoforge.network.registration.NetworkRegistry.sendToServer(player,
                new RecipeRequestPayload(BuiltInRegistries.ITEM.getKey(ModItems.BLIGHT_SAMPLE.get())));
        assertEquals(List.of(), GuideClient.recipes(ModItems.BLIGHT_SAMPLE.get()));
    }
}
