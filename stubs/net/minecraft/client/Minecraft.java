// Stand-in for Minecraft's Minecraft: the client singleton (player, level, screen, what the crosshair hits, the font, sounds, toasts, particles, the level renderer); the host's Client fills it in.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** The GUI size of the stand-in's window (854x480 at GUI scale 2). */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public @Nullable LevelRenderer levelRenderer;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable Screen screen;
    public @Nullable HitResult hitResult;
    public @Nullable MultiPlayerGameMode gameMode;
    private @Nullable ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    private final ToastManager toastManager = new ToastManager(this);
    private boolean shiftDown;

    public static Minecraft getInstance() { return INSTANCE; }

    public @Nullable ClientPacketListener getConnection() { return connection; }
    public SoundManager getSoundManager() { return soundManager; }
    public ToastManager getToastManager() { return toastManager; }
    public boolean hasShiftDown() { return shiftDown; }

    /** The host: whether Shift is held. */
    public void setShiftDown(boolean down) { shiftDown = down; }

    /** The host: joins (or with nulls leaves) the integrated server's world. */
    public void setLevel(@Nullable ClientPacketListener connection, @Nullable ClientLevel level, @Nullable LocalPlayer player) {
        this.connection = connection;
        this.level = level;
        this.player = player;
        this.gameMode = connection == null ? null : new MultiPlayerGameMode(this, connection);
        particleEngine.setLevel(level);
    }

    /** Closes the open screen (it is told it was removed) and opens the new one, sized to the window. */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        // A null screen stays null here; Minecraft opens the title screen when no level is loaded,
        // or the death screen for a dead player.
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        KeyMapping.releaseAll();
    }
}
