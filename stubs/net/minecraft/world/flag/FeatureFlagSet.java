// Stand-in for Minecraft's FeatureFlagSet: a set of enabled features (the stand-in knows only "all").
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {}
}
