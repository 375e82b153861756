/*
 * A grafted crop that keeps CultivarCropBlock's growth stages and bagging but is harvested by
 * hand. At the final stage, the server runs HarvestLogic on the crop's block entity, spawns each
 * resulting stack as a falling produce entity at the block, and then tells the entity to regrow. A
 * secondary use on a bagged crop goes to the parent instead.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.entity.FallingProduceEntity;
import com.ixnorio.world.HarvestLogic;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A grafted crop. Once fully grown, using it harvests the produce, drops it as falling entities and
 * lets the crop regrow.
 */
public class GraftUnionBlock extends CultivarCropBlock {

    public static final MapCodec<GraftUnionBlock> GRAFT_CODEC = simpleCodec(GraftUnionBlock::new);

    public GraftUnionBlock(BlockBehaviour.Properties properties) {
        super(null, properties);   // no backing crop
    }

    @Override
    protected MapCodec<? extends GraftUnionBlock> codec() {
        return GRAFT_CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // This check comes before the stage check, so the parent's bagged handling works at any
        // growth stage.
        if (state.getValue(BAGGED) && player.isSecondaryUseActive()) return super.useWithoutItem(state, level, pos, player, hit);

        // Before the final stage nothing is harvested, and PASS lets the interaction continue
        // elsewhere.
        if (stage(state) < MAX_STAGE) return InteractionResult.PASS;
        if (level instanceof ServerLevel serverLevel && level.getBlockEntity(pos) instanceof CropBlockEntity crop) {
            // The player is passed only when it is a ServerPlayer; otherwise HarvestLogic gets
            // null.
            HarvestLogic.Result result = HarvestLogic.harvest(serverLevel, crop, state, player instanceof ServerPlayer sp ? sp : null);
            for (ItemStack stack : result.all()) FallingProduceEntity.spawn(level, pos, stack);
            // Regrowth runs after all the produce has been spawned, once per harvest.
            crop.regrowAfterHarvest();
        }
        // SUCCESS is also returned on the client, and when no crop entity is found, so a mature
        // crop always claims the click.
        return InteractionResult.SUCCESS;
    }
}
