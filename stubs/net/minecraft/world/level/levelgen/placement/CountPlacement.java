// Stand-in for Minecraft's CountPlacement: repeats the position a fixed number of times.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class CountPlacement extends PlacementModifier {
    /**
     * The count is read only as a plain int from 0 to 256, unlike Minecraft, whose count is an int
     * provider, so random-range counts fail to decode here.
     */
    public static final MapCodec<CountPlacement> CODEC =
            Codec.intRange(0, 256).fieldOf("count").xmap(CountPlacement::new, p -> p.count);

    private final int count;

    private CountPlacement(int count) {
        this.count = count;
    }

    public static CountPlacement of(int count) {
        return new CountPlacement(count);
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        return IntStream.range(0, count).mapToObj(i -> pos);
    }

    @Override
    public Identifier typeId() {
        return Identifier.withDefaultNamespace("count");
    }
}
