// Stand-in for Minecraft's LiquidBlock: a source block of one fluid, with no collision.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;
    public LiquidBlock(Fluid fluid, Properties properties) { super(properties); this.fluid = fluid; }
    @Override protected MapCodec<? extends LiquidBlock> codec() { throw new UnsupportedOperationException("LiquidBlock has no codec here"); }
    /**
     * Always a source; Minecraft's maps its level property to flowing states.
     */
    @Override protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
