// Stand-in for Minecraft's Level: a block map kept in chunks, block entities, entities, time and weather.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final long TICKS_PER_DAY = 24000L;

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final boolean isClientSide;
    private final int minY, height;
    protected final RandomSource random = RandomSource.create();
    protected final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    /** Light-emitting blocks by packed position, so block light is a lookup, not a scan. */
    private final Long2IntOpenHashMap emitters = new Long2IntOpenHashMap();
    protected final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime, dayTime;
    protected boolean raining;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, int minY, int height) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.minY = minY;
        this.height = height;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public int getMinY() { return minY; }
    @Override public int getHeight() { return height; }
    @Override public RandomSource getRandom() { return random; }
    @Override public @Nullable MinecraftServer getServer() { return null; }
    public abstract RecipeAccess recipeAccess();

    // ---- time and weather ---------------------------------------------------------------------
    @Override public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    /** The overworld's clock (time of day); a level without its own clock reads the overworld's. */
    public long getOverworldClockTime() { return dayTime; }
    /**
     * Unlike Minecraft, this does not ask the biome whether the spot gets rain or snow. A cold
     * spot under an open sky in a biome with precipitation therefore counts as raining here.
     */
    public boolean isRainingAt(BlockPos pos) {
        return raining && pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) && getBiome(pos).value().hasPrecipitation();
    }

    // ---- chunks -------------------------------------------------------------------------------
    /** The chunk, made (and generated, on a server) when first asked for. */
    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.pack(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(key, chunk);
            onChunkCreated(chunk);
            chunk.setLoaded(true);
            onChunkLoaded(chunk);
        }
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public @Nullable LevelChunk getChunkIfLoaded(int x, int z) { return chunks.get(ChunkPos.pack(x, z)); }
    @Override public boolean hasChunk(int x, int z) { return chunks.containsKey(ChunkPos.pack(x, z)); }
    public List<LevelChunk> loadedChunks() { return List.copyOf(chunks.values()); }
    /** Fills a new chunk (a server generates it); the base level leaves it empty. */
    protected void onChunkCreated(LevelChunk chunk) {}
    protected void onChunkLoaded(LevelChunk chunk) {}

    @Override public int getHeight(Heightmap.Types type, int x, int z) { return getChunk(x >> 4, z >> 4).getHeight(type, x, z); }

    // ---- blocks -------------------------------------------------------------------------------
    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        BlockEntity be = getChunkAt(pos).getBlockEntity(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity oldBe = chunk.getBlockEntity(pos);
        if (blockChanged && oldBe != null && !isClientSide && (flags & Block.UPDATE_MOVE_BY_PISTON) == 0) oldBe.preRemoveSideEffects(pos, old);
        chunk.setBlockState(pos, state);
        trackLight(pos, state);
        if (oldBe != null && (blockChanged || !oldBe.getType().isValid(state))) removeBlockEntity(pos);
        if (blockChanged && !isClientSide && this instanceof net.minecraft.server.level.ServerLevel server) {
            old.affectNeighborsAfterRemoval(server, pos, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        }
        if (!isClientSide && (flags & Block.UPDATE_SKIP_ON_PLACE) == 0) state.onPlace(this, pos, old, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = chunk.getBlockEntity(pos);
            if (be == null) {
                be = entityBlock.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) updateNeighbourShapes(pos, state, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        return true;
    }

    /** Each neighbour re-checks its shape against the changed block; one that becomes air is destroyed. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState ns = getBlockState(n);
            BlockState updated = ns.updateShape(this, this, n, d.getOpposite(), pos, state, random);
            if (updated == ns) continue;
            if (updated.isAir() && !ns.isAir()) destroyBlock(n, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
            else setBlock(n, updated, flags, recursionLeft);
        }
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        BlockEvent.NeighborNotifyEvent event = new BlockEvent.NeighborNotifyEvent(this, pos, getBlockState(pos), EnumSet.allOf(Direction.class), false);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, block, pos, false);
        }
    }

    /**
     * This stub always leaves air. In Minecraft the block is replaced by the legacy block of its
     * fluid state, so a waterlogged block leaves water behind.
     */
    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null, 512); }
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) { return destroyBlock(pos, drop, breaker, 512); }

    /**
     * This stub always sets air and plays no break effect. Minecraft replaces the block with its
     * fluid state's legacy block, so water stays where a waterlogged block was. It also fires the
     * break level event (particles and sound).
     */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        boolean done = setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
        if (done) gameEvent(breaker, GameEvent.BLOCK_DESTROY, pos);
        return done;
    }

    /**
     * The receiving side of a block update (a client level kept in step with the server): the
     * state, then the block entity's update tag if one came with it.
     */
    public void handleBlockUpdate(BlockPos pos, BlockState state, @Nullable CompoundTag updateTag) {
        setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && updateTag != null) be.handleUpdateTag(TagValueInput.create(registryAccess(), updateTag));
    }

    /** Sends the block to watching clients; a server queues it, see ServerLevel. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void blockEntityChanged(BlockPos pos) {
        if (hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) getChunkAt(pos).markUnsaved();
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }

    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }

    /**
     * Scheduled ticks are dropped in this stub, unlike Minecraft, where the level queues the block
     * to tick after the given delay.
     */
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {}

    // ---- light --------------------------------------------------------------------------------
    private void trackLight(BlockPos pos, BlockState state) {
        int light = state.getLightEmission();
        if (light > 0) emitters.put(pos.asLong(), light); else emitters.remove(pos.asLong());
    }

    /**
     * Sky light (less skyDarken) where nothing light-blocking stands above the position (glass and
     * plants let it through), else none; block light is the brightest emitter less its distance.
     * Light does not spread sideways or get blocked on its way here.
     */
    @Override
    public int getRawBrightness(BlockPos pos, int skyDarken) {
        int sky = canSeeSky(pos) ? Math.max(0, 15 - skyDarken) : 0;
        int block = 0;
        for (var e : emitters.long2IntEntrySet()) {
            long p = e.getLongKey();
            int d = Math.abs(BlockPos.getX(p) - pos.getX()) + Math.abs(BlockPos.getY(p) - pos.getY()) + Math.abs(BlockPos.getZ(p) - pos.getZ());
            block = Math.max(block, e.getIntValue() - d);
        }
        return Math.max(sky, block);
    }

    /** Whether no light-blocking (occluding) block stands above the position. */
    public boolean canSeeSky(BlockPos pos) {
        int top = getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = pos.getY() + 1; y < top; y++) {
            if (getBlockState(cursor.set(pos.getX(), y, pos.getZ())).canOcclude()) return false;
        }
        return true;
    }

    // ---- block entities -----------------------------------------------------------------------
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity old = chunk.getBlockEntity(pos);
        if (old != null && old != be) removeBlockEntity(pos);
        be.setLevel(this);
        be.clearRemoved();
        chunk.setBlockEntity(be);
        updateTicker(be);
        freshBlockEntities.add(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity be = chunk.getBlockEntity(pos);
        if (be == null) return;
        chunk.removeBlockEntity(pos);
        blockEntityTickers.removeIf(t -> t.blockEntity == be);
        freshBlockEntities.remove(be);
        be.setRemoved();
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateTicker(T be) {
        blockEntityTickers.removeIf(t -> t.blockEntity == be);
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) blockEntityTickers.add(new TickingBlockEntity(be, (BlockEntityTicker<BlockEntity>) ticker));
    }

    /** Runs onLoad for new block entities (NeoForge does it on the next tick), then every ticker. */
    public void tickBlockEntities() {
        if (!freshBlockEntities.isEmpty()) {
            List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
            freshBlockEntities.clear();
            for (BlockEntity be : fresh) if (!be.isRemoved()) be.onLoad();
        }
        for (TickingBlockEntity t : new ArrayList<>(blockEntityTickers)) {
            BlockEntity be = t.blockEntity;
            if (be.isRemoved() || getChunkAt(be.getBlockPos()).getBlockEntity(be.getBlockPos()) != be) continue;
            t.ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }

    protected record TickingBlockEntity(BlockEntity blockEntity, BlockEntityTicker<BlockEntity> ticker) {}

    // ---- entities -----------------------------------------------------------------------------
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entity.setOldPosAndRot();
        entities.add(entity);
        return true;
    }

    /** Entities in this level (removed ones and ones that moved to another level are dropped on the next tick). */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved() && e.level() == this) out.add(e);
        return out;
    }

    public void tickEntities() {
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || e.level() != this || e.isPassenger()) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
            if (!isClientSide && !e.isRemoved() && e.level() == this) applyInsideBlocks(e);
        }
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
    }

    /** The game's "inside block" step after an entity moves: each block its box overlaps gets entityInside. */
    protected void applyInsideBlocks(Entity e) {
        AABB box = e.getBoundingBox();
        BlockPos min = BlockPos.containing(box.minX + 1.0E-7, box.minY + 1.0E-7, box.minZ + 1.0E-7);
        BlockPos max = BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (e.isRemoved() || e.level() != this) return;
            BlockState state = getBlockState(pos);
            if (!state.isAir()) state.entityInside(this, pos.immutable(), e);
        }
    }

    public @Nullable Entity getEntity(java.util.UUID uuid) {
        for (Entity e : entities) if (!e.isRemoved() && e.level() == this && e.getUUID().equals(uuid)) return e;
        return null;
    }

    public abstract List<? extends Player> players();

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && e.getBoundingBox().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(cls), box, filter);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }

    // ---- effects (nothing is drawn or heard) --------------------------------------------------
    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {}
    public void playSound(@Nullable Entity source, BlockPos pos, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {}
    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {}
    public void playSound(@Nullable Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** NeoForge posts each vanilla game event on the game bus. */
    public void gameEvent(@Nullable Entity source, Holder<GameEvent> event, Vec3 pos) {
        // Only the NeoForge event is posted. The source entity is not passed on, and no game-event
        // listener is reached afterwards.
        NeoForge.EVENT_BUS.post(new VanillaGameEvent(this, event, pos));
    }

    public void gameEvent(@Nullable Entity source, Holder<GameEvent> event, BlockPos pos) { gameEvent(source, event, Vec3.atCenterOf(pos)); }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.identifier() + "]"; }
}
