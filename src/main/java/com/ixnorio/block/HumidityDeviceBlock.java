/*
 * A humidifier or dehumidifier block, chosen by a boolean kept on the block instance and written
 * by its codec, that faces the way it was placed. In this class, only the humidifier variant acts:
 * on random ticks with air above it, it spawns a mist cloud that drifts slowly upward. The Facing
 * helper handles placement, rotation and mirroring, with FACING as the only state property.
 */
package com.ixnorio.block;

import com.ixnorio.entity.MistCloudEntity;
import com.ixnorio.registry.ModEntities;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;

/** A humidifier or dehumidifier, depending on {@link #humidifies()}. A humidifier releases mist clouds above itself. */
public class HumidityDeviceBlock extends Block {

    /**
     * Encodes the humidifies flag under the key "humidifies" together with the block properties,
     * so one codec serves both variants.
     */
    public static final MapCodec<HumidityDeviceBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.BOOL.fieldOf("humidifies").forGetter(HumidityDeviceBlock::humidifies),
            propertiesCodec()).apply(i, HumidityDeviceBlock::new));

    private final boolean humidifies;

    public HumidityDeviceBlock(boolean humidifies, BlockBehaviour.Properties properties) {
        super(properties);
        this.humidifies = humidifies;
    }

    @Override
    protected MapCodec<HumidityDeviceBlock> codec() {
        return CODEC;
    }

    public boolean humidifies() {
        return this.humidifies;
    }

    // A humidifier with air above it releases a single slowly drifting mist cloud on each random tick.
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A dehumidifier, or any block other than air directly above, stops the tick before
        // anything is created.
        if (!this.humidifies || !level.getBlockState(pos.above()).isAir()) return;
        // create can return null, and then nothing is spawned.
        MistCloudEntity cloud = ModEntities.MIST_CLOUD.get().create(level, EntitySpawnReason.TRIGGERED);
        if (cloud != null) {
            // Centred on the block horizontally and 1.1 above its base, which places the cloud
            // just above the top face.
            cloud.setPos(pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5);
            // Each horizontal part lies in [-0.01, 0.01): for example, nextDouble 0.75 gives (0.75
            // - 0.5) * 0.02 = 0.005. The upward part is a fixed 0.006.
            cloud.drift(new Vec3((random.nextDouble() - 0.5) * 0.02, 0.006, (random.nextDouble() - 0.5) * 0.02));
            level.addFreshEntity(cloud);
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(Facing.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return Facing.placed(defaultBlockState(), context);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return Facing.rotate(state, rotation);
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return Facing.mirror(state, mirror);
    }
}
