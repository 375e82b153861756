// Stand-in for Minecraft's BaseEntityBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) { super(properties); }

    @Override protected abstract MapCodec<? extends BaseEntityBlock> codec();
}
