// Stand-in for Minecraft's StructureType: a registered kind of structure, which names its codec.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
