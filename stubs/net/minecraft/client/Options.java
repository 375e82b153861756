// Stand-in for Minecraft's Options: only the settings the mod reads.
package net.minecraft.client;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
}
