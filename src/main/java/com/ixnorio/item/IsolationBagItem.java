package com.ixnorio.item;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.util.Texts;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An isolation bag: used on a crop (a graft union too) it bags the plant, so it neither gives nor
 * takes pollen. One bag is used; sneak-using the crop with an empty hand takes it back off, and
 * breaking the crop returns it.
 */
public class IsolationBagItem extends Item {

    /**
     * Stack size and other properties come from registration.
     */
    public IsolationBagItem(Properties props) {
        super(props);
    }

    /**
     * Runs on both sides; only the server changes the block and the stack.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Only crops take a bag, and a crop holds one bag at most.
        if (!(state.getBlock() instanceof CultivarCropBlock) || state.getValue(CultivarCropBlock.BAGGED)) {
            // PASS lets the use fall through to other handling, so a bag never goes onto a
            // non-crop and a bagged crop never takes a second.
            return InteractionResult.PASS;
        }
        // The block and the stack change only on the server; the client just shows the use.
        if (!level.isClientSide()) {
            // Flag 3 updates neighbours and sends the new state to clients, so the bag shows at
            // once.
            level.setBlock(pos, state.setValue(CultivarCropBlock.BAGGED, true), 3);
            // A null player sends the sound to everyone nearby, the user included, since the
            // client half of this use plays nothing itself.
            level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.8f, 0.8f);
            Player player = ctx.getPlayer();
            // consume does not shrink the stack for a player with infinite materials, as in
            // creative; a null player, as from a non-player use, still uses one bag.
            ctx.getItemInHand().consume(1, player);
            // The HUD message needs a player; a use without one still bags the crop.
            if (player != null) {
                player.sendOverlayMessage(Texts.tr(Texts.UI_HUD_BAGGED));
            }
        }
        // SUCCESS on both sides makes the client swing the arm and stops any other handling of
        // this use.
        return InteractionResult.SUCCESS;
    }
}
