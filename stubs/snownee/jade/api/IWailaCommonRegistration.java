// Stand-in for Jade's IWailaCommonRegistration: only the members this mod calls.
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends BlockEntity> blockEntityClass);
}
