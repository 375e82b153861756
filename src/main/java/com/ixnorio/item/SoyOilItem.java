/*
 * Spends one oil to add the configured number of boost ticks to a block entity that is both an
 * inventory container and a ticking machine. Anything else passes the use on; on the client a
 * valid target only returns SUCCESS, and the boost, sound, particles, overlay message and item
 * consumption all happen on the server.
 */
package com.ixnorio.item;

import com.ixnorio.CultivarConfig;
import com.ixnorio.blockentity.InventoryBlockEntity;
import com.ixnorio.blockentity.TickingMachine;
import com.ixnorio.util.Texts;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Boosts a {@link TickingMachine} by the configured number of boost ticks. One oil is consumed
 * per use.
 */
public class SoyOilItem extends Item {

    public SoyOilItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Both types are required, but the boost is applied through the InventoryBlockEntity side
        // of the cast.
        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof InventoryBlockEntity container)
                || !(container instanceof TickingMachine)) {
            return InteractionResult.PASS;
        }
        if (context.getLevel() instanceof ServerLevel level) {
            container.addBoost(CultivarConfig.SOY_OIL_BOOST_TICKS.get());
            level.playSound(null, context.getClickedPos(), SoundEvents.HONEY_DRINK.value(), SoundSource.BLOCKS, 0.7f, 1.3f);
            level.sendParticles(ParticleTypes.WAX_ON,
                    context.getClickedPos().getX() + 0.5, context.getClickedPos().getY() + 0.9,
                    context.getClickedPos().getZ() + 0.5, 8, 0.3, 0.2, 0.3, 0.02);
            if (context.getPlayer() != null) {
                // Dividing the total boost ticks by 20 gives whole seconds at 20 ticks per second;
                // 150 ticks shows as 7.
                context.getPlayer().sendOverlayMessage(Texts.tr(Texts.MSG_OILED, container.boostTicks() / 20));
            }
            context.getItemInHand().consume(1, context.getPlayer());
        }
        return InteractionResult.SUCCESS;
    }
}
