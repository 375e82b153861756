// Stand-in for Minecraft's ClientLevel: the client's copy of a level, filled by block updates (with block-entity update tags) and chunk data from the server; its particles go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final int seaLevel;
    private final Holder<Biome> biome;
    private final List<LocalPlayer> players = new ArrayList<>();
    private Consumer<LevelChunk> chunkData = chunk -> {};

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, int minY, int height, int seaLevel, Holder<Biome> biome) {
        super(dimension, registryAccess, true, minY, height);
        this.seaLevel = seaLevel;
        this.biome = biome;
    }

    /** The host: where a new chunk's blocks come from (the server's chunk data). */
    public void setChunkData(Consumer<LevelChunk> chunkData) { this.chunkData = chunkData; }

    @Override protected void onChunkCreated(LevelChunk chunk) { chunkData.accept(chunk); }

    public void addPlayer(LocalPlayer player) { players.add(player); addFreshEntity(player); }

    @Override public List<LocalPlayer> players() { return players; }
    @Override public int getSeaLevel() { return seaLevel; }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    /** The client does not hold the server's recipes; lookups find nothing. */
    @Override
    public RecipeAccess recipeAccess() {
        return new RecipeAccess() {
            @Override
            public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
                return Optional.empty();
            }
        };
    }

    /** The time of day and game time the server sent. */
    public void setTimeFromServer(long gameTime, long dayTime) { this.gameTime = gameTime; this.dayTime = dayTime; }

    /** The game's random display ticks around the player: blocks picked at random within 16 and 32 blocks get animateTick. */
    public void animateTick(int centerX, int centerY, int centerZ) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 667; i++) {
            doAnimateTick(centerX, centerY, centerZ, 16, pos);
            doAnimateTick(centerX, centerY, centerZ, 32, pos);
        }
    }

    private void doAnimateTick(int centerX, int centerY, int centerZ, int radius, BlockPos.MutableBlockPos pos) {
        pos.set(centerX + random.nextInt(radius) - random.nextInt(radius), centerY + random.nextInt(radius) - random.nextInt(radius),
                centerZ + random.nextInt(radius) - random.nextInt(radius));
        BlockState state = getBlockState(pos);
        // Only the block's animateTick runs in this stub; Minecraft also ticks the fluid at that
        // position and may spawn the biome's ambient particles.
        if (!state.isAir()) state.getBlock().animateTick(state, this, pos.immutable(), random);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Every particle is made in this stub, with no check of camera distance or the particle
        // setting, unlike Minecraft, which drops far ones.
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
