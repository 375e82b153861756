// Stand-in for Minecraft's HeightmapPlacement: moves the position up or down onto the surface given by a heightmap.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

public class HeightmapPlacement extends PlacementModifier {
    public static final MapCodec<HeightmapPlacement> CODEC =
            Heightmap.Types.CODEC.fieldOf("heightmap").xmap(HeightmapPlacement::new, p -> p.heightmap);

    private final Heightmap.Types heightmap;

    private HeightmapPlacement(Heightmap.Types heightmap) {
        this.heightmap = heightmap;
    }

    public static HeightmapPlacement onHeightmap(Heightmap.Types heightmap) {
        return new HeightmapPlacement(heightmap);
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        int y = context.getHeight(heightmap, pos.getX(), pos.getZ());
        return y > context.getMinY() ? Stream.of(new BlockPos(pos.getX(), y, pos.getZ())) : Stream.empty();
    }

    @Override
    public Identifier typeId() {
        return Identifier.withDefaultNamespace("heightmap");
    }
}
