/*
 * Supplies the gene editor's codec and block entity type to MachineBlock, which uses that type
 * both to create the block's entity and to decide which entity gets its server ticker; placement,
 * facing and menu opening all come from MachineBlock.
 */
package com.ixnorio.block;

import com.ixnorio.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Machine block for the gene editor. */
public class GeneEditorBlock extends MachineBlock {

    public static final MapCodec<GeneEditorBlock> CODEC = simpleCodec(GeneEditorBlock::new);

    public GeneEditorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<GeneEditorBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<?> blockEntityType() {
        return ModBlockEntities.GENE_EDITOR.get();
    }
}
