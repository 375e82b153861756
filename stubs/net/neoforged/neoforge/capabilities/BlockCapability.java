// Stand-in for NeoForge's BlockCapability: a named block capability and the providers registered for it.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jspecify.annotations.Nullable;

public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Class<T> typeClass;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    private BlockCapability(Identifier name, Class<T> typeClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    /**
     * Each call makes a new instance here, so two calls with one name give two capabilities with
     * separate provider maps. NeoForge returns the one instance already created for that name.
     */
    public static <T, C> BlockCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass);
    }

    public static <T> BlockCapability<T, net.minecraft.core.@Nullable Direction> createSided(Identifier name, Class<T> typeClass) {
        return new BlockCapability<>(name, typeClass);
    }

    public Identifier name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /** The capability of the block entity at pos, from the provider registered for its type. */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable C context) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) {
            return null;
        }
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(be.getType());
        return provider == null ? null : provider.getCapability(be, context);
    }
}
