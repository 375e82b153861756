// Stand-in for Minecraft's GameTestHelper: what a game test function calls, relative to its test area.
package net.minecraft.gametest.framework;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class GameTestHelper {
    private final GameTestInfo info;

    GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel getLevel() {
        return info.getLevel();
    }

    public long getTick() {
        return info.getTick();
    }

    /** A position relative to the test area, in the level. */
    public BlockPos absolutePos(BlockPos relative) {
        // This is a plain offset with no rotation, where the game's helper also applies the test's
        // rotation.
        return info.origin().offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public BlockPos relativePos(BlockPos absolute) {
        BlockPos origin = info.origin();
        return absolute.offset(-origin.getX(), -origin.getY(), -origin.getZ());
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        getLevel().setBlock(absolutePos(relative), state, Block.UPDATE_ALL);
    }

    /** The block entity at a relative position, which must be of the given class. */
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative, Class<T> type) {
        BlockPos pos = absolutePos(relative);
        BlockEntity be = getLevel().getBlockEntity(pos);
        if (!type.isInstance(be)) {
            throw new GameTestAssertException("Expected " + type.getSimpleName() + " at " + relative + ", found "
                    + (be == null ? "none" : be.getClass().getSimpleName()), info.getTick());
        }
        return type.cast(be);
    }

    /** Living entities of the type inside the box reaching {@code radius} around the block at a relative position. */
    public <E extends Entity> List<E> getEntities(EntityType<E> type, BlockPos relative, double radius) {
        BlockPos pos = absolutePos(relative);
        return getLevel().getEntities(type, new AABB(pos).inflate(radius), Entity::isAlive);
    }

    public Player makeMockPlayer(GameType gameType) {
        return MockPlayers.mockPlayer(getLevel(), gameType);
    }

    /** A server player put into the test's level, as if it had logged in. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = MockPlayers.mockServerPlayerInLevel(getLevel(), absolutePos(BlockPos.ZERO));
        info.addMockPlayer(player);
        return player;
    }

    public void runAfterDelay(long ticks, Runnable action) {
        info.schedule(ticks, action);
    }

    public void succeed() {
        info.succeed();
    }

    /** Fails the test; the failure stops the calling function. */
    public void fail(String message) {
        // Recorded at once too, so a caller that swallows the exception still fails the test.
        info.fail(message);
        throw new GameTestAssertException(message, info.getTick());
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) fail(message);
    }
}
