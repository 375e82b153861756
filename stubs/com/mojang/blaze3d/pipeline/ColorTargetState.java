// Stand-in for Blaze3D's ColorTargetState: the blend a pipeline writes its colour with.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {}
