// Stand-in for Minecraft's ServerLevel: a level the server generates, ticks and keeps players, saved data and scheduled ticks in.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jspecify.annotations.Nullable;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Random ticks per section per game tick, as the game's default randomTickSpeed. */
    public static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<BlockPos> pendingBlockUpdates = new LinkedHashSet<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator, long seed) {
        super(dimension, server.registryAccess(), false, type.minY(), type.height());
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureManager structureManager() { return structureManager; }
    @Override public RecipeManager recipeAccess() { return server.getRecipeManager(); }
    @Override public int getSeaLevel() { return chunkSource.getGenerator().getSeaLevel(); }
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        // Asks the biome source directly at block coordinates shifted right by 2 (x 37 gives 9),
        // with no climate sampler and no fuzzy offset; the game reads the biome stored in the
        // chunk through its seeded BiomeManager.
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }
    @Override public long getOverworldClockTime() { return server.overworld().getDayTime(); }

    /** Game time and time of day are the overworld's in every level, as the game's derived level data does. */
    private @Nullable ServerLevel timeSource() {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        return overworld == null || overworld == this ? null : overworld;
    }
    @Override public long getGameTime() { ServerLevel o = timeSource(); return o != null ? o.getGameTime() : gameTime; }
    @Override public long getDayTime() { ServerLevel o = timeSource(); return o != null ? o.getDayTime() : dayTime; }
    @Override public void setGameTime(long time) { ServerLevel o = timeSource(); if (o != null) o.setGameTime(time); else gameTime = time; }
    @Override public void setDayTime(long time) { ServerLevel o = timeSource(); if (o != null) o.setDayTime(time); else dayTime = time; }
    public boolean shouldTickBlocksAt(BlockPos pos) { return isLoaded(pos); }
    public boolean shouldTickBlocksAt(long chunkPos) { return chunks.containsKey(chunkPos); }

    // ---- chunks -------------------------------------------------------------------------------
    @Override protected void onChunkCreated(LevelChunk chunk) { chunkSource.generate(chunk); }
    @Override protected void onChunkLoaded(LevelChunk chunk) { NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, true)); }

    @Override
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = super.getChunk(x, z);
        chunkSource.decorateIfNeeded(chunk);
        return chunk;
    }

    // ---- client sync --------------------------------------------------------------------------
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Only records the position for drainBlockUpdates; the game's sendBlockUpdated hands it to
        // the chunk source, which sends the change to players tracking that chunk.
        pendingBlockUpdates.add(pos.immutable());
    }

    /** Positions whose block or block entity data changed since the last call; the client side reads them. */
    public List<BlockPos> drainBlockUpdates() {
        List<BlockPos> out = new ArrayList<>(pendingBlockUpdates);
        pendingBlockUpdates.clear();
        return out;
    }

    // ---- scheduled ticks ----------------------------------------------------------------------
    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    @Override public void scheduleTick(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos.immutable(), block, getGameTime() + delay)); }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        long now = getGameTime();
        scheduledTicks.removeIf(t -> { if (t.due() <= now) { due.add(t); return true; } return false; });
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    // ---- ticking ------------------------------------------------------------------------------
    public void tick(BooleanSupplier haveTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(haveTime, this));
        if (timeSource() == null) {
            gameTime++;
            dayTime++;
        }
        for (ServerPlayer p : List.copyOf(players)) {
            ChunkPos c = ChunkPos.containing(p.blockPosition());
            // Loads a fixed 5 by 5 square of chunks around each player every tick; the game loads
            // chunks around players by view distance through chunk tickets.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) getChunk(c.x() + dx, c.z() + dz);
        }
        runScheduledTicks();
        tickRandomBlocks();
        tickEntities();
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(haveTime, this));
    }

    private void tickRandomBlocks() {
        for (LevelChunk chunk : loadedChunks()) {
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                if (!sections[i].isRandomlyTicking()) continue;
                int baseY = (getMinSectionY() + i) << 4;
                // Uses the fixed RANDOM_TICK_SPEED; the game reads the randomTickSpeed game rule
                // here, so its count can change while running.
                for (int n = 0; n < RANDOM_TICK_SPEED; n++) {
                    int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                    BlockState state = sections[i].getBlockState(x, y, z);
                    if (state.isRandomlyTicking()) {
                        state.randomTick(this, new BlockPos(chunk.getPos().getMinBlockX() + x, baseY + y, chunk.getPos().getMinBlockZ() + z), random);
                    }
                }
            }
        }
    }

    // ---- entities and players -----------------------------------------------------------------
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player && !players.contains(player)) {
            ServerLevel from = null;
            for (ServerLevel other : server.getAllLevels()) if (other != this && other.players.remove(player)) from = other;
            players.add(player);
            boolean added = super.addFreshEntity(entity);
            if (from != null) {
                net.minecraft.advancements.CriteriaTriggers.CHANGED_DIMENSION.trigger(player, from.dimension(), dimension());
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.dimension(), dimension()));
            }
            return added;
        }
        return super.addFreshEntity(entity);
    }

    /** Puts a player who joins the server into this level. */
    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        super.addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        entities.remove(player);
        player.setRemoved(reason);
    }

    @Override
    public void tickEntities() {
        players.removeIf(p -> p.level() != this || (p.isRemoved() && p.getRemovalReason() != null && p.getRemovalReason().shouldDestroy()));
        super.tickEntities();
    }

    @Override public List<ServerPlayer> players() { return players; }

    @Override
    public @Nullable Entity getEntity(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return super.getEntity(uuid);
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, AABB box) {
        return getEntities(test, box, e -> true);
    }

    // ---- effects ------------------------------------------------------------------------------
    /** Sends particles to clients (none are drawn); returns how many were sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Sends nothing and ignores position and distance; the game returns how many players the
        // particles were sent to, not count times the number of players.
        return count * players.size();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // overrideLimiter and alwaysShow are ignored; in the game they widen the range at which
        // players receive the particles.
        return sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }
}
