/*
 * Serves as a hand-held soil reader and a rover launcher from one item. A sneaking use on a top
 * face spawns and positions a rover on the server; any other use sends a chat reading of the soil
 * and a click sound from the server side only. The static reading method builds the message from
 * whatever is at the position, preferring managed soil data, then the depleted block, then a
 * generic unmanaged notice.
 */
package com.ixnorio.item;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.DepletedSoilBlock;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.Nutrient;
import com.ixnorio.entity.SoilProbeRoverEntity;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Reads a plot's soil, or deploys a rover onto it.
 *
 * <p>Plain use gives the reading. Sneak-use on a block's top face instead deploys a
 * {@link SoilProbeRoverEntity} on the block above, facing the way the player faces.</p>
 */
public class SoilProbeItem extends Item implements CultivarTooltip {

    public SoilProbeItem(Properties props) { super(props); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        BlockPos pos = ctx.getClickedPos();
        // Uses without a player, such as those not started by a player, do nothing and let other
        // handlers run.
        if (player == null) return InteractionResult.PASS;

        // Sneak + top face: deploy a rover.
        if (player.isSecondaryUseActive() && ctx.getClickedFace() == Direction.UP) {
            // The rover is spawned only on the server; the client still returns SUCCESS below so
            // the use is treated as handled on both sides.
            if (level instanceof ServerLevel sl) {
                SoilProbeRoverEntity rover = ModEntities.SOIL_PROBE_ROVER.get().create(sl, EntitySpawnReason.SPAWN_ITEM_USE);
                // If the entity type fails to create an instance, no rover appears and no message
                // is sent, yet the use still counts as a success.
                if (rover != null) {
                    Direction heading = player.getDirection();
                    // The rover is given its position, heading and owner before addFreshEntity so
                    // it enters the world already placed.
                    rover.deploy(pos.above(), heading, player.getUUID());
                    sl.addFreshEntity(rover);
                    player.sendSystemMessage(Texts.tr(Texts.MSG_ROVER_DEPLOYED, heading.getName()));
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Read the soil under a crop, or the clicked block itself.
        if (level.getBlockState(pos).getBlock() instanceof CultivarCropBlock) pos = pos.below();
        if (!level.isClientSide()) {
            player.sendSystemMessage(reading(level, pos));
            // A null player in playSound sends the click to every nearby listener, the user
            // included.
            level.playSound(null, pos, ModSounds.PROBE_CLICK.get(), SoundSource.PLAYERS, 0.7f, 1.2f);
        }
        return InteractionResult.SUCCESS;
    }

    /** Translatable reading of the soil at {@code soilPos}: nutrients, pH and moisture if managed. */
    public static Component reading(Level level, BlockPos soilPos) {
        // Managed soil is checked first by block entity, so a managed block is never reported as
        // depleted or unmanaged.
        if (level.getBlockEntity(soilPos) instanceof ManagedSoilBlockEntity soil) {
            return Texts.tr(Texts.MSG_PROBE,
                    Math.round(soil.get(Nutrient.NITROGEN)),
                    Math.round(soil.get(Nutrient.PHOSPHORUS)),
                    Math.round(soil.get(Nutrient.POTASSIUM)),
                    String.format(Locale.ROOT, "%.2f", soil.ph()),
                    soil.moisture()).withStyle(ChatFormatting.GOLD);
        }
        if (level.getBlockState(soilPos).getBlock() instanceof DepletedSoilBlock) {
            return Texts.tr(Texts.MSG_PROBE_DEPLETED).withStyle(ChatFormatting.GRAY);
        }
        return Texts.tr(Texts.MSG_PROBE_UNMANAGED).withStyle(ChatFormatting.GRAY);
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> tl) {
        tl.accept(Texts.tr(Texts.TIP_SOIL_PROBE).withStyle(ChatFormatting.GRAY));
    }
}
