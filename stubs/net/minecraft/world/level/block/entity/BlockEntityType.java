// Stand-in for Minecraft's BlockEntityType: a factory plus the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = net.minecraft.core.Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            "chest", new BlockEntityType<>(ChestBlockEntity::new, net.minecraft.world.level.block.Blocks.CHEST));
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.copyOf(validBlocks);
    }

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) { this(factory, Set.of(validBlocks)); }

    public @Nullable T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }
    public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }

    @SuppressWarnings("unchecked")
    public @Nullable T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return be != null && be.getType() == this ? (T) be : null;
    }

    public static @Nullable Identifier getKey(BlockEntityType<?> type) { return BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type); }

    @Override public String toString() {
        Identifier id = getKey(this);
        return "BlockEntityType{" + (id != null ? id : "unregistered") + "}";
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
