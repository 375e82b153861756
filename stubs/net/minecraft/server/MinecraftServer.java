// Stand-in for Minecraft's MinecraftServer: its levels, players, recipes and data, and the tick loop.
package net.minecraft.server;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final RegistryAccess.Frozen registryAccess;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RandomSource random = RandomSource.create();
    private RecipeManager recipeManager = new RecipeManager();
    private ResourceManager resourceManager = ResourceManager.EMPTY;
    private Thread serverThread = Thread.currentThread();
    private int tickCount;
    private boolean running = true;
    private final Commands commands = new Commands();

    public MinecraftServer(RegistryAccess.Frozen registryAccess, long seed) {
        this.registryAccess = registryAccess;
        this.seed = seed;
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), CommandBuildContext.simple()));
    }

    public Commands getCommands() { return commands; }

    // ---- levels -------------------------------------------------------------------------------
    public ServerLevel createLevel(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(this, key, type, generator, seed);
        levels.put(key, level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public ServerLevel createLevel(ResourceKey<Level> key, LevelStem stem) { return createLevel(key, stem.type().value(), stem.generator()); }

    public ServerLevel overworld() {
        ServerLevel level = levels.get(Level.OVERWORLD);
        if (level == null) throw new IllegalStateException("The server has no overworld");
        return level;
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }
    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }

    // ---- registries and data ------------------------------------------------------------------
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public void setRecipeManager(RecipeManager manager) { recipeManager = manager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public void setResourceManager(ResourceManager manager) { resourceManager = manager; }
    public PlayerList getPlayerList() { return playerList; }
    public RandomSource getRandom() { return random; }

    // ---- ticking ------------------------------------------------------------------------------
    /** Work for the server thread (payload handlers and async results), run at the start of the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run(); else tasks.add(task);
    }
    public void tell(Runnable task) { tasks.add(task); }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** One game tick: queued tasks, then each level (blocks, entities, block entities), then the server tick event. */
    public void tickServer(BooleanSupplier haveTime) {
        // In this stub the server thread is whichever thread last ticked, so isSameThread follows
        // the caller. Minecraft fixes the server thread when the server starts.
        serverThread = Thread.currentThread();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(haveTime, this));
        // This stub runs queued tasks inside tickServer, after the Pre event and before the
        // levels. Minecraft's server loop runs them between ticks instead.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick(haveTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(haveTime, this));
    }

    public void tickServer() { tickServer(() -> true); }

    /**
     * A plain superflat overworld generator for a host that has no overworld data: bedrock at the
     * bottom, two dirt layers and grass, in one biome.
     */
    public static class FlatGenerator extends ChunkGenerator {
        private static final List<Block> LAYERS = List.of(
                Blocks.BEDROCK, Blocks.DIRT,
                Blocks.DIRT, Blocks.GRASS_BLOCK);
        private final int minY;

        public FlatGenerator(Holder<Biome> biome, int minY) {
            super(new FixedBiomeSource(biome));
            this.minY = minY;
        }

        @Override protected MapCodec<? extends ChunkGenerator> codec() {
            throw new UnsupportedOperationException("The host's flat overworld is not saved");
        }

        @Override public CompletableFuture<ChunkAccess> fillFromNoise(
                Blender blender, RandomState randomState,
                StructureManager structureManager, ChunkAccess chunk) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int i = 0; i < LAYERS.size(); i++) {
                BlockState state = LAYERS.get(i).defaultBlockState();
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.setBlockState(pos.set(x, minY + i, z), state);
            }
            return CompletableFuture.completedFuture(chunk);
        }

        @Override public int getBaseHeight(int x, int z, Heightmap.Types type,
                LevelHeightAccessor heightAccessor, RandomState randomState) {
            return minY + LAYERS.size();
        }

        @Override public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor,
                RandomState randomState) {
            return new NoiseColumn(minY, LAYERS.stream().map(b -> b.defaultBlockState())
                    .toArray(BlockState[]::new));
        }

        @Override public void buildSurface(WorldGenRegion level, StructureManager structureManager,
                RandomState randomState, ChunkAccess chunk) {}
        @Override public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState,
                BiomeManager biomeManager, StructureManager structureManager,
                ChunkAccess chunk) {}
        @Override public void spawnOriginalMobs(WorldGenRegion region) {}
        @Override public int getGenDepth() { return 384; }
        @Override public int getSeaLevel() { return minY + 1; }
        @Override public int getMinY() { return minY; }
        @Override public void addDebugScreenInfo(List<String> result, RandomState randomState,
                BlockPos feetPos) {}
    }

    /**
     * This stub saves no chunks, levels or players when it stops, unlike Minecraft's stopServer,
     * which saves them before shutting the levels down.
     */
    public void stopServer() {
        if (!running) return;
        running = false;
        for (var player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        Collection<ServerLevel> all = List.copyOf(levels.values());
        for (ServerLevel level : all) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
