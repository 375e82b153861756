/*
 * A two-step crossing tool. A first right-click on a flowering crop stores a PollenLoad
 * (dimension, position, species, genome, lineage) on the brush. The next right-click on a
 * different flowering crop of the same species in the same dimension passes that pollen to the
 * crop's receivePollen. All changes happen on the server, while the client returns SUCCESS for any
 * crop block. A loaded brush glints through isFoil, sneak-use empties it, and the tooltip shows
 * either the empty text or the pollen's species and source.
 */
package com.ixnorio.item;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.component.PollenLoad;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.GeneText;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The cross tool. Right-click a flowering crop to collect {@link PollenLoad}; right-click a
 * flowering crop of the same species to pollinate it. A successful application clears the
 * loaded pollen.
 */
public class PollinationBrushItem extends Item implements CultivarTooltip {

    public PollinationBrushItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Cross control is server-authoritative; SUCCESS on the client keeps the animation in step.
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Non-crop blocks return PASS so other handling can proceed.
        if (!(level.getBlockState(pos).getBlock() instanceof CultivarCropBlock)) return InteractionResult.PASS;
        if (!(level instanceof ServerLevel serverLevel) || !(context.getPlayer() instanceof ServerPlayer player)) {
            // On the client, or for a non-player user, the result is SUCCESS and nothing changes.
            return InteractionResult.SUCCESS;
        }
        // A crop block without its block entity returns PASS.
        if (!(serverLevel.getBlockEntity(pos) instanceof CropBlockEntity crop)) return InteractionResult.PASS;
        crop.ensureGenome(serverLevel); // make sure the crop has a genome before crossing

        ItemStack brush = context.getItemInHand();
        PollenLoad pollen = brush.get(ModDataComponents.POLLEN.get());

        // Flowering is checked before the brush state matters, so it applies to both collecting
        // and applying.
        if (!crop.isFlowering()) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_NOT_FLOWERING));
            return InteractionResult.FAIL;
        }

        // A missing POLLEN component means an empty brush, so this click collects.
        if (pollen == null) {
            // Collect. Grafted or bagged crops yield none.
            if (crop.isGrafted() || crop.isBagged()) {
                player.sendOverlayMessage(Texts.tr(Texts.MSG_NO_POLLEN));
                return InteractionResult.FAIL;
            }
            // pos.immutable() stores a fixed copy of the clicked position. That stored source and
            // dimension are later compared to reject the same plant and other dimensions.
            brush.set(ModDataComponents.POLLEN.get(), new PollenLoad(
                    serverLevel.dimension().identifier(), pos.immutable(), crop.speciesKey(), crop.genome(),
                    crop.lineage()));
            player.sendOverlayMessage(Texts.tr(Texts.MSG_POLLEN_COLLECTED,
                    GeneText.species(crop.speciesKey()), pos.toShortString()));
            serverLevel.playSound(null, pos, ModSounds.POLLEN_PUFF.get(), SoundSource.PLAYERS, 0.6f, 1.3f);
            return InteractionResult.SUCCESS;
        }

        // Apply to this crop.
        if (!pollen.dimension().equals(serverLevel.dimension().identifier())) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_POLLEN_DIMENSION));
            return InteractionResult.FAIL;
        }
        if (!pollen.species().equals(crop.speciesKey())) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_WRONG_SPECIES));
            return InteractionResult.FAIL;
        }
        // Only positions are compared here, because the dimension was already checked. For
        // example, clicking the source crop again fails here. Every failed check before
        // receivePollen leaves the pollen on the brush.
        if (pollen.source().equals(pos)) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_SAME_PLANT));
            return InteractionResult.FAIL;
        }

        // The target's own species is passed (already equal to the pollen's), along with the
        // brush's genome and lineage. A false result shows the bagged message and keeps the pollen
        // loaded.
        if (crop.receivePollen(crop.species(), pollen.genome(), pollen.lineage(),
                CropBlockEntity.PollinationMethod.BRUSH, player.getUUID())) {
            brush.remove(ModDataComponents.POLLEN.get()); // one brushful: one apply
            player.sendOverlayMessage(Texts.tr(Texts.MSG_POLLEN_APPLIED,
                    pos.toShortString(), pollen.source().toShortString()));
            serverLevel.playSound(null, pos, ModSounds.POLLEN_PUFF.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
            // The trigger fires on each accepted application, not only the first.
            com.ixnorio.advancement.CultivarTrigger.fire(player, "first_cross");
        } else {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_BAGGED));
        }
        // SUCCESS is returned whether or not the crop accepted the pollen.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Sneak-use clears the loaded pollen, and with it the foil.
        ItemStack stack = player.getItemInHand(hand);
        // Clears only when sneaking with a loaded brush; any other use passes.
        if (player.isSecondaryUseActive() && stack.has(ModDataComponents.POLLEN.get())) {
            stack.remove(ModDataComponents.POLLEN.get());
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint follows the POLLEN component directly, so both applying and sneak-clearing
        // remove it.
        return stack.has(ModDataComponents.POLLEN.get());
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext context, Consumer<Component> builder) {
        PollenLoad pollen = stack.get(ModDataComponents.POLLEN.get());
        if (pollen == null) {
            builder.accept(Texts.tr(Texts.TIP_BRUSH_EMPTY).withStyle(ChatFormatting.GRAY));
        } else {
            builder.accept(Texts.tr(Texts.TIP_POLLEN,
                    GeneText.species(pollen.species()), pollen.source().toShortString())
                    .withStyle(ChatFormatting.YELLOW));
        }
    }
}
