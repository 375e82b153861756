// Stand-in for Minecraft's StructurePieceSerializationContext: what a piece may need while being saved or loaded.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

import org.jspecify.annotations.Nullable;

public record StructurePieceSerializationContext(@Nullable RegistryAccess registryAccess) {
}
