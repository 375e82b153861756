// Stand-in for Blaze3D's BlendFunction: a named blend mode; nothing is blended.
package com.mojang.blaze3d.pipeline;

public record BlendFunction(String name) {
    public static final BlendFunction TRANSLUCENT = new BlendFunction("translucent");
    public static final BlendFunction LIGHTNING = new BlendFunction("lightning");
}
