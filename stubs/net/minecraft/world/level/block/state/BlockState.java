// Stand-in for Minecraft's BlockState: an interned set of property values of one block, passing hooks to the block.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) {
        for (Holder<Block> h : BuiltInRegistries.BLOCK.getTagOrEmpty(tag)) if (h.value() == owner) return true;
        return false;
    }
    public boolean is(Holder<Block> holder) { return holder.value() == owner; }
    public boolean isAir() { return owner.properties().isAir; }
    public boolean canBeReplaced() { return owner.properties().replaceable || isAir(); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }
    public PushReaction getPistonPushReaction() { return owner.properties().pushReaction; }
    public boolean requiresCorrectToolForDrops() { return owner.properties().requiresCorrectToolForDrops; }
    public boolean canOcclude() { return owner.properties().canOcclude; }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.getCollisionShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getCollisionShape(this, level, pos, ctx); }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos).isFullBlock(); }
    /**
     * The game decides this from the state's solidity and always excludes cobweb and bamboo
     * sapling; this stub uses collision and not air.
     */
    public boolean blocksMotion() { return owner.hasCollision() && !isAir(); }
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return owner.properties().isRedstoneConductor.test(this, level, pos); }
    public boolean isSuffocating(BlockGetter level, BlockPos pos) { return owner.properties().isSuffocating.test(this, level, pos); }
    public boolean isViewBlocking(BlockGetter level, BlockPos pos) { return owner.properties().isViewBlocking.test(this, level, pos); }
    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) { return owner.properties().isValidSpawn.test(this, level, pos, type); }
    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction d) { return owner.getSignal(this, level, pos, d); }

    // Public passthroughs to the block's protected hooks, as the game's BlockStateBase has.
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
    public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(this, level, pos, entity); }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction d, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, d, neighbourPos, neighbourState, random);
    }
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos, boolean moved) {
        owner.neighborChanged(this, level, pos, neighbourBlock, neighbourPos, moved);
    }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { owner.onPlace(this, level, pos, old, moved); }
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean moved) { owner.affectNeighborsAfterRemoval(this, level, pos, moved); }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }
    public List<ItemStack> getDrops(LootParams.Builder params) { return owner.getDrops(this, params); }
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) { return owner.getCloneItemStack(level, pos, this, includeData); }
    public BlockState rotate(Rotation r) { return owner.rotate(this, r); }
    public BlockState mirror(Mirror m) { return owner.mirror(this, m); }
}
