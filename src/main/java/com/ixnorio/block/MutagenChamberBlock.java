/*
 * Supplies the mutagen chamber's codec and block entity type to MachineBlock, which uses that type
 * both to create the block's entity and to decide which entity gets its server ticker; placement,
 * facing and menu opening all come from MachineBlock.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Machine block for the mutagen chamber. */
public class MutagenChamberBlock extends MachineBlock {

    public static final MapCodec<MutagenChamberBlock> CODEC = simpleCodec(MutagenChamberBlock::new);

    public MutagenChamberBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<MutagenChamberBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.MUTAGEN_CHAMBER.get();
    }
}
