/*
 * Registers the contract board as a MachineBlock. It contributes only a properties-only codec and
 * the CONTRACT_BOARD entity type returned to the base class.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ContractBoardBlock extends MachineBlock {
    public static final MapCodec<ContractBoardBlock> CODEC = simpleCodec(ContractBoardBlock::new);

    public ContractBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ContractBoardBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.CONTRACT_BOARD.get();
    }
}
