// Stand-in for Minecraft's TextureSetup: the textures a GUI element samples (nothing is drawn here).
package net.minecraft.client.gui.render;

public record TextureSetup(String name) {
    private static final TextureSetup NO_TEXTURE = new TextureSetup("none");

    public static TextureSetup noTexture() { return NO_TEXTURE; }
}
