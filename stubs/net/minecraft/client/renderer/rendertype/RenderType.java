// Stand-in for Minecraft's RenderType: a name and an optional texture, so what was submitted says how it would draw.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public record RenderType(String name, @Nullable Identifier texture, boolean translucent) {}
