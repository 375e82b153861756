/*
 * Grafting takes two uses, with the state stored on the knife. The first use on a graftable crop
 * saves its position in GRAFT_ROOT. A use on another graftable crop removes that mark and then
 * checks that the root is adjacent and of the same species. On success the root crop becomes air,
 * and the clicked crop becomes a graft union at stage 3. The union receives the species, the
 * scion's genome and lineage, and the root's genome. The mark is cleared whether the graft
 * succeeds or not, so a failed pairing must start over.
 */
package com.ixnorio.item;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.GraftUnionBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.guide.Guide;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A grafting knife. Use it once on a mature crop to mark it as the root, then on
 * an adjacent mature crop of the same species: the root block is removed and the
 * second crop becomes a graft union carrying both genomes.
 */
public class GraftingKnifeItem extends Item implements CultivarTooltip {

    public GraftingKnifeItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        BlockPos pos = ctx.getClickedPos();
        Player player = ctx.getPlayer();
        // Non-crop blocks, and uses without a player, pass.
        if (!(ctx.getLevel().getBlockState(pos).getBlock() instanceof CultivarCropBlock)
                || player == null) return InteractionResult.PASS;
        // Only the server performs the graft.
        if (!(ctx.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // When grafting is disabled in the config, every use on a crop fails with a message and
        // the stored mark is left untouched.
        if (!CultivarConfig.GRAFTING_ENABLED.get()) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_GRAFT_DISABLED));
            return InteractionResult.FAIL;
        }
        ItemStack knife = ctx.getItemInHand();
        BlockState state = level.getBlockState(pos);
        // Graftable means fully grown, not blighted, not already grafted and not a graft union
        // block. The clicked crop must pass this before it can serve as either root or scion.
        if (!(level.getBlockEntity(pos) instanceof CropBlockEntity crop) || !isGraftable(state, crop)) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_GRAFT_FAIL));
            return InteractionResult.FAIL;
        }
        // Called on every valid cut, root or scion, before any genome is read below.
        crop.ensureGenome(level);

        BlockPos root = knife.get(ModDataComponents.GRAFT_ROOT.get());
        // Clicking the marked root again just marks it again, instead of grafting a crop onto
        // itself.
        if (root == null || root.equals(pos)) {
            // First cut: mark the root.
            knife.set(ModDataComponents.GRAFT_ROOT.get(), pos.immutable());
            player.sendOverlayMessage(Texts.tr(Texts.MSG_GRAFT_ROOT));
            return InteractionResult.SUCCESS;
        }
        // Second cut: graft this onto the root.
        knife.remove(ModDataComponents.GRAFT_ROOT.get());
        // Adjacent means the same height and one step along X or Z. A crop at (1,64,0) qualifies
        // for a root at (0,64,0), but one at (1,64,1), at distance 2, does not, and neither does a
        // block directly above.
        boolean adjacent = root.getY() == pos.getY() && root.distManhattan(pos) == 1;
        // The root is checked again because its block may have changed since it was marked.
        if (!adjacent || !(level.getBlockEntity(root) instanceof CropBlockEntity stock)
                || !isGraftable(level.getBlockState(root), stock)
                || stock.species() != crop.species()
                || stock.genome() == null || crop.genome() == null) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_GRAFT_FAIL));
            return InteractionResult.FAIL;
        }

        // Species, genomes and lineage are read first, because replacing the block at pos discards
        // the scion's block entity.
        var species = crop.species();
        var scion = crop.genome(); // the scion's genome
        long scionLineage = crop.lineage();
        var rootGenome = stock.genome();
        // Remove the root block, then fuse on the scion's position.
        level.setBlock(root, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(pos, ModBlocks.GRAFT_UNION.get().defaultBlockState()
                .setValue(CultivarCropBlock.STAGE, 3), 3);
        // The graft data goes into the block entity the new union block created at pos.
        if (level.getBlockEntity(pos) instanceof CropBlockEntity union) {
            union.makeGraft(species, scion, scionLineage, rootGenome);
        }
        level.playSound(null, pos, ModSounds.GRAFT_CUT.get(), SoundSource.PLAYERS, 1f, 1f);
        // The knife takes damage only on a completed graft, in the slot of the hand that used it.
        knife.hurtAndBreak(1, player, ctx.getHand() == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        player.sendOverlayMessage(Texts.tr(Texts.MSG_GRAFT_DONE));
        if (player instanceof ServerPlayer sp) {
            Guide.milestone(sp, "grafted");
        }
        return InteractionResult.SUCCESS;
    }

    /** A fully grown crop that is not a graft and not blighted. */
    private static boolean isGraftable(BlockState state, CropBlockEntity crop) {
        return state.getBlock() instanceof CultivarCropBlock
                && !(state.getBlock() instanceof GraftUnionBlock)
                && CultivarCropBlock.stage(state) == CultivarCropBlock.MAX_STAGE
                && !crop.isBlighted() && !crop.isGrafted();
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        // The tooltip shows the marked root's coordinates, or the unmarked text when no root is
        // set.
        BlockPos root = stack.get(ModDataComponents.GRAFT_ROOT.get());
        out.accept((root == null ? Texts.tr(Texts.TIP_KNIFE_EMPTY)
                : Texts.tr(Texts.TIP_KNIFE_ROOT, root.toShortString())).withStyle(ChatFormatting.GRAY));
    }
}
