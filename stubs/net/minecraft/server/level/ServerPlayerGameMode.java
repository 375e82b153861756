// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and the server side of clicking and breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        return true;
    }
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    /**
     * A right click on a block: the block's useItemOn, then (main hand, when it asks) useWithoutItem,
     * then the item's useOn. Sneaking with anything in hand skips the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Spectators always get PASS here, while Minecraft opens the block's menu if it has one.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            InteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, player, hit);
                if (empty.consumesAction()) return empty;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (isCreative()) {
            int count = stack.getCount();
            InteractionResult result = stack.getItem().useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.getItem().useOn(context);
    }

    /** A right click in the air (or one the block and useOn passed on): the item's use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().use(level, player, hand);
    }

    /** The whole click as the client sends it: useItemOn, and the item's use when that did not act. */
    public InteractionResult click(InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        InteractionResult result = useItemOn(player, player.level(), stack, hand, hit);
        if (result.consumesAction()) return result;
        return useItem(player, player.level(), player.getItemInHand(hand), hand);
    }

    /** Breaks a block as the player: the block's playerWillDestroy, removal, then drops (not in creative). */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR) return false;
        BlockEntity be = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState removed = block.playerWillDestroy(level, pos, state, player);
        boolean done = level.removeBlock(pos, false);
        if (done) level.gameEvent(player, GameEvent.BLOCK_DESTROY, pos);
        // Drops here skip Minecraft's check that the held tool is right for the block, and the
        // tool takes no wear.
        if (done && !isCreative()) block.playerDestroy(level, player, pos, removed, be, player.getMainHandItem().copy());
        return done;
    }
}
