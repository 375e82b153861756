// Stand-in for NeoForge's VanillaGuiLayers: the ids of the game's own HUD layers, bottom to top (the stand-in draws none of them).
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier CAMERA_OVERLAYS = Identifier.withDefaultNamespace("camera_overlays");
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");
    /**
     * Only four vanilla layers are listed here; NeoForge names many more.
     */
    public static final List<Identifier> ALL = List.of(CAMERA_OVERLAYS, CROSSHAIR, HOTBAR, CHAT);

    private VanillaGuiLayers() {}
}
