// Stand-in for Minecraft's BlockBehaviour: the overridable block hooks and the Properties builder.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    public Properties properties() { return properties; }
    public boolean hasCollision() { return hasCollision; }

    protected abstract MapCodec<? extends Block> codec();

    // ---- interaction --------------------------------------------------------------------------
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {}

    // ---- shape and survival -------------------------------------------------------------------
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        return state;
    }
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos, boolean movedByPiston) {}
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    protected boolean isSignalSource(BlockState state) { return false; }
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    // ---- ticks --------------------------------------------------------------------------------
    protected boolean isRandomlyTicking(BlockState state) { return properties.isRandomlyTicking; }
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    // ---- drops --------------------------------------------------------------------------------
    public Optional<ResourceKey<LootTable>> getLootTable() { return properties.effectiveDrops(); }

    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        Optional<ResourceKey<LootTable>> key = getLootTable();
        if (key.isEmpty()) return List.of();
        LootParams lootParams = params.withParameter(LootContextParams.BLOCK_STATE, state).create();
        ServerLevel level = lootParams.getLevel();
        return level.getServer().reloadableRegistries().getLootTable(key.get()).getRandomItems(lootParams, level.getRandom());
    }

    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(((Block) this).asItem());
    }

    // ---- properties ---------------------------------------------------------------------------
    public interface StatePredicate { boolean test(BlockState state, BlockGetter level, BlockPos pos); }
    public interface StateArgumentPredicate<A> { boolean test(BlockState state, BlockGetter level, BlockPos pos, A arg); }

    public static class Properties {
        public static final Codec<Properties> CODEC = Codec.unit(Properties::of);
        @Nullable ResourceKey<Block> id;
        MapColor mapColor = MapColor.NONE;
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance, destroyTime;
        boolean requiresCorrectToolForDrops, isRandomlyTicking, canOcclude = true, replaceable, noLootTable, isAir;
        PushReaction pushReaction = PushReaction.NORMAL;
        @Nullable ResourceKey<LootTable> drops;
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, e) -> true;
        StatePredicate isRedstoneConductor = (s, l, p) -> s.isCollisionShapeFullBlock(l, p);
        StatePredicate isSuffocating = (s, l, p) -> s.isCollisionShapeFullBlock(l, p);
        StatePredicate isViewBlocking = (s, l, p) -> s.isCollisionShapeFullBlock(l, p);

        private Properties() {}
        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties mapColor(MapColor c) { mapColor = c; return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties sound(SoundType s) { soundType = s; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = Math.max(0, resistance); return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties destroyTime(float t) { destroyTime = t; return this; }
        public Properties explosionResistance(float r) { explosionResistance = Math.max(0, r); return this; }
        public Properties randomTicks() { isRandomlyTicking = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties pushReaction(PushReaction r) { pushReaction = r; return this; }
        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; }
        public Properties isRedstoneConductor(StatePredicate p) { isRedstoneConductor = p; return this; }
        public Properties isSuffocating(StatePredicate p) { isSuffocating = p; return this; }
        public Properties isViewBlocking(StatePredicate p) { isViewBlocking = p; return this; }

        public @Nullable ResourceKey<Block> id() { return id; }
        public float destroyTime() { return destroyTime; }
        public float explosionResistance() { return explosionResistance; }

        /** The block's loot table: blocks/<path> of its id, unless it has none. */
        Optional<ResourceKey<LootTable>> effectiveDrops() {
            if (noLootTable) return Optional.empty();
            if (drops != null) return Optional.of(drops);
            // A block with no id and no other drops setting gets no loot table in this stub,
            // unlike the game, which throws because the block id is not set.
            if (id == null) return Optional.empty();
            return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, id.identifier().withPrefix("blocks/")));
        }
    }
}
