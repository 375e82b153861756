// Stand-in for Minecraft's RenderTypes: the render types this mod's renderers submit with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType TEXT_BACKGROUND = new RenderType("text_background", null, true);

    private RenderTypes() {}

    public static RenderType textBackground() { return TEXT_BACKGROUND; }
    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture, false); }
    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture, true); }
}
