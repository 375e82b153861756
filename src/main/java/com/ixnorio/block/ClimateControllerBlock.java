/*
 * Registers the climate controller as a MachineBlock that supplies only a properties-only codec
 * and the CLIMATE_CONTROLLER block entity type handed to the base class. All other machine
 * behaviour is inherited.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ClimateControllerBlock extends MachineBlock {
    public static final MapCodec<ClimateControllerBlock> CODEC = simpleCodec(ClimateControllerBlock::new);

    public ClimateControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ClimateControllerBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.CLIMATE_CONTROLLER.get();
    }
}
