// Stand-in for Minecraft's MultiPlayerGameMode: the client's menu clicks, handled by the server as its packet handler does (only for the open, still valid menu; then the changes are sent back).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.send(() -> {
            ServerPlayer player = connection.serverPlayer();
            AbstractContainerMenu menu = player.containerMenu;
            if (menu == null || menu.containerId != containerId || !menu.stillValid(player)) return;
            if (menu.clickMenuButton(player, buttonId)) menu.broadcastChanges();
        });
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player clientPlayer) {
        // The click is not run on the client's menu first, as Minecraft does; in this stub only
        // the server's menu changes.
        connection.send(() -> {
            ServerPlayer player = connection.serverPlayer();
            AbstractContainerMenu menu = player.containerMenu;
            if (menu == null || menu.containerId != containerId || !menu.stillValid(player)) return;
            menu.clicked(slotId, button, type, player);
            menu.broadcastChanges();
        });
    }

    /** A right click in the air: the item's use on the client, then on the server. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        connection.send(() -> connection.serverPlayer().gameMode.useItem(connection.serverPlayer(), connection.serverPlayer().level(),
                connection.serverPlayer().getItemInHand(hand), hand));
        return result;
    }

    /** A right click on a block: the server runs it (block, then the item's useOn, then its use). */
    public void useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        connection.send(() -> connection.serverPlayer().gameMode.click(hand, hit));
    }
}
