// Stand-in for Minecraft's Block: only the members this mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8,
            UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32, UPDATE_MOVE_BY_PISTON = 64, UPDATE_SKIP_ON_PLACE = 256,
            UPDATE_NONE = UPDATE_INVISIBLE, UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS, UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return RecordCodecBuilder.mapCodec(i -> i.group(propertiesCodec()).apply(i, factory));
    }

    protected static <B extends Block> RecordCodecBuilder<B, Properties> propertiesCodec() {
        return Properties.CODEC.fieldOf("properties").forGetter(BlockBehaviour::properties);
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}
    /**
     * Here this returns the state with no side effects; Minecraft's Block also spawns break
     * particles and sends a block-destroy game event.
     */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }
    /**
     * Only drops resources here; Minecraft's version also awards the block-mined stat and adds
     * food exhaustion to the player.
     */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        dropResources(state, level, pos, be, player, tool);
    }
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.box(x0 / 16.0, y0 / 16.0, z0 / 16.0, x1 / 16.0, y1 / 16.0, z1 / 16.0);
    }

    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    public Identifier id() { return BuiltInRegistries.BLOCK.getKey(this); }
    public String getDescriptionId() { return id().toLanguageKey("block"); }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    // ---- drops --------------------------------------------------------------------------------
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be) {
        return getDrops(state, level, pos, be, null, ItemStack.EMPTY);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity entity, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, be);
        return state.getDrops(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        dropResources(state, level, pos, level.getBlockEntity(pos));
    }

    public static void dropResources(BlockState state, LevelAccessor level, BlockPos pos, @Nullable BlockEntity be) {
        // Unlike Minecraft's dropResources, this stub never calls spawnAfterBreak, so nothing
        // extra, such as experience, is spawned after the drops.
        if (level instanceof ServerLevel server) for (ItemStack s : getDrops(state, server, pos, be)) popResource(server, pos, s);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity entity, ItemStack tool) {
        // As above, spawnAfterBreak is not called after the drops, unlike in Minecraft.
        if (level instanceof ServerLevel server) for (ItemStack s : getDrops(state, server, pos, be, entity, tool)) popResource(server, pos, s);
    }

    /** Drops a stack as an item entity near the centre of the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // This stub does not check the block-drops game rule, which Minecraft's popResource does
        // before dropping anything.
        if (level.isClientSide() || stack.isEmpty()) return;
        RandomSource r = level.getRandom();
        double x = pos.getX() + 0.5 + (r.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (r.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (r.nextDouble() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
