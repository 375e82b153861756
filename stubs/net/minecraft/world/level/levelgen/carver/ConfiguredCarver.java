// Stand-in for Minecraft's ConfiguredCarver: a cave carver with its settings; this host carves nothing, so it only names the registry entries.
package net.minecraft.world.level.levelgen.carver;

public class ConfiguredCarver<C> {
}
