// Stand-in for Minecraft's TextureAtlasSprite: a sprite known by its name; no pixels.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier name;

    public TextureAtlasSprite(Identifier name) { this.name = name; }

    public Identifier name() { return name; }
    @Override public String toString() { return "sprite " + name; }
}
