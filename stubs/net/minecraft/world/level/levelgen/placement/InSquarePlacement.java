// Stand-in for Minecraft's InSquarePlacement: moves the position to a random spot in its 16x16 chunk square.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class InSquarePlacement extends PlacementModifier {
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();
    public static final MapCodec<InSquarePlacement> CODEC = MapCodec.unit(() -> INSTANCE);

    public static InSquarePlacement spread() {
        return INSTANCE;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        int x = random.nextInt(16) + pos.getX();
        int z = random.nextInt(16) + pos.getZ();
        return Stream.of(new BlockPos(x, pos.getY(), z));
    }

    @Override
    public Identifier typeId() {
        return Identifier.withDefaultNamespace("in_square");
    }
}
