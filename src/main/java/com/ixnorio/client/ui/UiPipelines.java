/*
 * Defines a GUI render pipeline that copies the standard GUI snippet but uses LIGHTNING blending.
 * It registers that pipeline on the client through the pipeline registration event so the same
 * static instance is known to the renderer.
 */
package com.ixnorio.client.ui;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/** GUI pipeline with lightning (additive) blending for glow effects. */
@EventBusSubscriber(modid = "cultivar", value = Dist.CLIENT)
public final class UiPipelines {
    /**
     * Built once at class load under the "cultivar" namespace; register passes this exact
     * instance, so code drawing with it must use GUI_GLOW.
     */
    public static final RenderPipeline GUI_GLOW = RenderPipeline.builder(RenderPipelines.GUI_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("cultivar", "pipeline/gui_glow"))
            .withColorTargetState(new ColorTargetState(BlendFunction.LIGHTNING))
            .build();

    private UiPipelines() {}

    @SubscribeEvent
    static void register(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(GUI_GLOW);
    }
}
