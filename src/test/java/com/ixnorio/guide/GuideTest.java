/*
 * Drives the guide system through a real server player and reads the results on both the server
 * attachment and the client side. The first test follows a new player: the manual arrives on
 * joining, planting twice yields one planted hint, a client setting switches hints off, and a
 * recipe request fills the client's recipe cache. The second covers repeat logins, the give-manual
 * and tutorial-hints config values, a join with a full inventory, and the radius of hintNear. The
 * helpers place a click on a block, count and clear hint toasts, and total an item in the
 * inventory. Client state is asserted right after server calls, so the payloads must arrive within
 * those calls.
 */
package com.ixnorio.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.client.guide.GuideClient;
import com.ixnorio.client.guide.HintToast;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.network.GuideSettingPayload;
import com.ixnorio.network.RecipeRequestPayload;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class GuideTest {
    /** A right click on the block's top face by this player. */
    static void use(ServerPlayer player, BlockPos pos, ItemStack stack) {
        // Puts the player two blocks east of the block's centre and one block up, near enough to
        // reach the top face.
        player.setPos(pos.getX() + 2.5, pos.getY() + 1, pos.getZ() + 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is at the block's centre on its UP face; the final false marks the hit as not
        // inside the block.
        player.gameMode.click(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The hint toasts that reached the client since the last call. */
    static long hintToasts() {
        var toasts = Minecraft.getInstance().getToastManager();
        // One render-state pass on a 320 by 240 surface, so that toasts queued since the last call
        // show among the visible ones.
        toasts.extractRenderState(new GuiGraphicsExtractor(320, 240));
        long n = toasts.visibleToasts().stream().filter(t -> t instanceof HintToast).count();
        // Clearing means each call counts only toasts that arrived after the previous one, which
        // is why tests call it first to discard leftovers.
        toasts.clear();
        return n;
    }

    /**
     * Sums stack counts over the non-equipment slots for stacks of the same item as like; only the
     * item is compared, not its components.
     */
    static int count(ServerPlayer player, ItemStack like) {
        int n = 0;
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) n += stack.is(like.getItem()) ? stack.getCount() : 0;
        return n;
    }

    @Test
    void aNewPlayerGetsTheManualHintsOnceSetsHintsOffAndLooksUpRecipes() {
        // Drops toasts left from earlier tests so the count of 1 below belongs to this test alone.
        hintToasts();
        ServerPlayer player = TestGame.newPlayer("Reader");
        assertEquals(1, count(player, new ItemStack(ModItems.FIELD_MANUAL.get())));
        assertTrue(player.getData(ModAttachments.GUIDE).manualGiven());

        BlockPos pos = TestGame.area();
        // Two plots two blocks apart, each planted once; one toast afterwards shows that the
        // planted hint is shown only once, not once per crop.
        for (int i = 0; i < 2; i++) {
            BlockPos soil = pos.east(2 * i);
            // Fully moist farmland (moisture 7); flag 3 updates neighbours and sends the change to
            // clients.
            TestGame.level().setBlock(soil, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7), 3);
            use(player, soil, Field.packet(CropSpecies.CLOVER, Field.HARDY, 0L));
            assertFalse(TestGame.level().getBlockState(soil.above()).isAir());
        }
        GuideState state = player.getData(ModAttachments.GUIDE);
        assertTrue(state.done(Milestones.PLANTED));
        assertTrue(state.seen(Hint.PLANTED.id()));
        assertEquals(1, hintToasts());
        assertTrue(GuideClient.done(Milestones.PLANTED));

        // Sent as if from the client; both the server attachment and the client's copy are
        // checked, so the setting has to come back to the client.
        NetworkRegistry.sendToServer(player, new GuideSettingPayload(true));
        assertTrue(player.getData(ModAttachments.GUIDE).hintsOff());
        assertTrue(GuideClient.hintsOff());
        // With hints off the hint is still marked done but not seen, and no toast is shown.
        Guide.hint(player, Hint.DEPLETED);
        assertTrue(player.getData(ModAttachments.GUIDE).done(Hint.DEPLETED.id()));
        assertFalse(player.getData(ModAttachments.GUIDE).seen(Hint.DEPLETED.id()));
        assertEquals(0, hintToasts());
        assertTrue(GuideClient.done(Hint.DEPLETED.id()));

        // Asks the server for the manual's recipes by registry id; the client then holds exactly
        // one display whose result resolves to the manual.
        NetworkRegistry.sendToServer(player, new RecipeRequestPayload(BuiltInRegistries.ITEM.getKey(ModItems.FIELD_MANUAL.get())));
        List<RecipeDisplay> displays = GuideClient.recipes(ModItems.FIELD_MANUAL.get());
        assertNotNull(displays);
        assertEquals(1, displays.size());
        assertTrue(displays.getFirst().result().resolveForFirstStack(SlotDisplayContext.fromLevel(TestGame.level()))
                .is(ModItems.FIELD_MANUAL.get()));
    }

    @Test
    void theManualIsGivenOnceDroppedWhenFullAndHintsObeyTheConfig() {
        ServerPlayer full = TestGame.newPlayer("Packrat");
        // newPlayer has already logged this player in once, so this event is a second login.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(full));
        assertEquals(1, count(full, new ItemStack(ModItems.FIELD_MANUAL.get())), "a second login gives no second manual");

        // Config values are global across tests, so the finally block restores the default even if
        // the assertion fails.
        CultivarConfig.GIVE_FIELD_MANUAL.set(false);
        try {
            assertFalse(TestGame.newPlayer("Skipper").getData(ModAttachments.GUIDE).manualGiven());
        } finally {
            CultivarConfig.GIVE_FIELD_MANUAL.set(true);
        }

        // Built directly instead of through newPlayer, so its inventory can be filled with 64
        // seeds per slot before it joins.
        ServerPlayer stuffed = new ServerPlayer(TestGame.server(), TestGame.level(),
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "Stuffed"));
        for (int i = 0; i < stuffed.getInventory().getContainerSize(); i++) {
            stuffed.getInventory().setItem(i, new ItemStack(Items.WHEAT_SEEDS, 64));
        }
        stuffed.setPos(-9000.5, TestGame.SURFACE + 1, -9000.5);
        // Joining with no free slot still marks the manual as given, and the manual must then lie
        // as an item entity within 3 blocks of the player.
        TestGame.server().getPlayerList().placeNewPlayer(stuffed);
        assertTrue(stuffed.getData(ModAttachments.GUIDE).manualGiven());
        assertTrue(TestGame.level().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                stuffed.getBoundingBox().inflate(3)).stream().anyMatch(e -> e.getItem().is(ModItems.FIELD_MANUAL.get())));

        hintToasts();
        // With tutorial hints off in the config, the hint is recorded as done but produces no
        // toast; the value is restored in finally.
        CultivarConfig.TUTORIAL_HINTS.set(false);
        try {
            Guide.hint(full, Hint.BLIGHT);
        } finally {
            CultivarConfig.TUTORIAL_HINTS.set(true);
        }
        assertTrue(full.getData(ModAttachments.GUIDE).done(Hint.BLIGHT.id()));
        assertEquals(0, hintToasts());
        // Done was set while the hint was suppressed, yet this repeat call shows a toast, so done
        // alone does not block a later display.
        Guide.hint(full, Hint.BLIGHT);
        assertEquals(1, hintToasts(), "a hint suppressed once still shows when hints come back on");
        // hintNear reaches players within the given radius: 20 blocks east is outside 16 and
        // leaves the hint undone, while 10 blocks east is inside and marks it.
        Guide.hintNear(TestGame.level(), full.blockPosition().offset(20, 0, 0), 16, Hint.PRIME);
        assertFalse(full.getData(ModAttachments.GUIDE).done(Hint.PRIME.id()));
        Guide.hintNear(TestGame.level(), full.blockPosition().offset(10, 0, 0), 16, Hint.PRIME);
        assertTrue(full.getData(ModAttachments.GUIDE).done(Hint.PRIME.id()));
    }
}
