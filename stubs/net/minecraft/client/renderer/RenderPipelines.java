// Stand-in for Minecraft's RenderPipelines: the GUI pipeline and the snippet the mod builds its own from.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet GUI_SNIPPET = RenderPipeline.builder()
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT)).buildSnippet();
    public static final RenderPipeline GUI = RenderPipeline.builder(GUI_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui")).build();

    private RenderPipelines() {}
}
