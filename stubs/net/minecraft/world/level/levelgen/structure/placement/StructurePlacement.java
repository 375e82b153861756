// Stand-in for Minecraft's StructurePlacement: which chunks a structure set may start in; its codec is keyed by a type name.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public abstract class StructurePlacement {
    public static final Codec<StructurePlacement> CODEC = Identifier.CODEC.dispatch("type", StructurePlacement::typeId, id -> {
        // Only random_spread decodes here; Minecraft also knows concentric_rings.
        if (id.equals(RandomSpreadStructurePlacement.TYPE)) return RandomSpreadStructurePlacement.CODEC;
        throw new IllegalArgumentException("Unknown structure placement type " + id);
    });

    /** Whether a structure of this set may start in the chunk, for the world seed. */
    public abstract boolean isStructureChunk(long seed, int chunkX, int chunkZ);

    protected abstract Identifier typeId();
}
