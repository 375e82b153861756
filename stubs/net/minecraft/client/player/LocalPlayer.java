// Stand-in for Minecraft's LocalPlayer: the client's own player, with the client-side menu it has open.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    @Override public ClientLevel level() { return (ClientLevel) super.level(); }

    /** Tells the server the menu is closed, then closes it here. */
    public void closeContainer() {
        if (containerMenu != null) connection.sendContainerClose(containerMenu.containerId);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        // Minecraft sets the player's inventory menu here, so there containerMenu is never null.
        containerMenu = null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof net.minecraft.client.gui.screens.inventory.MenuAccess<?>) mc.setScreen(null);
    }
}
