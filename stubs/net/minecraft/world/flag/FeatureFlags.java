// Stand-in for Minecraft's FeatureFlags: the flag registry; the stand-in has no experimental features, so every set is the full one.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry();

    private FeatureFlags() {}
}
