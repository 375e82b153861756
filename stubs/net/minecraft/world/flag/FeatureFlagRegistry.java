// Stand-in for Minecraft's FeatureFlagRegistry: only allFlags(), as data generation asks for it.
package net.minecraft.world.flag;

public final class FeatureFlagRegistry {
    public FeatureFlagSet allFlags() { return FeatureFlagSet.ALL; }
}
