/*
 * Registers the compost bin as a MachineBlock; its own code gives just a properties-only codec and
 * the COMPOST_BIN entity type that the base class uses.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CompostBinBlock extends MachineBlock {
    public static final MapCodec<CompostBinBlock> CODEC = simpleCodec(CompostBinBlock::new);

    public CompostBinBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CompostBinBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.COMPOST_BIN.get();
    }
}
