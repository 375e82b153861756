// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode and open menu.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** Told about each menu this player opens, with the extra data written for the client (the client side listens). */
    public static MenuOpenListener menuOpenListener = (player, menu, extraData, title) -> {};

    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public ServerLevel serverLevel() { return level(); }
    public MinecraftServer getServer() { return server; }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            if (!containerMenu.stillValid(this)) closeContainer();
            else containerMenu.broadcastChanges();
        }
    }

    // ---- menus --------------------------------------------------------------------------------
    public OptionalInt openMenu(@Nullable MenuProvider provider) { return openMenu(provider, buf -> {}); }

    /** NeoForge: opens the provider's menu; the extra data is what the client's menu factory reads. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraData.accept(buf);
        containerMenu = menu;
        // No open-screen packet goes out; the listener replaces it, getting the menu, the extra
        // data and the title that the game sends to the client.
        menuOpenListener.opened(this, menu, buf, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    /**
     * Sends no close packet to the client, unlike the game's closeContainer.
     */
    public void closeContainer() { doCloseContainer(); }

    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Leaves containerMenu null; the game resets it to the player's inventoryMenu, so there it
        // is never null.
        containerMenu = null;
    }

    @FunctionalInterface
    public interface MenuOpenListener {
        void opened(ServerPlayer player, AbstractContainerMenu menu, RegistryFriendlyByteBuf extraData, net.minecraft.network.chat.Component title);
    }
}
