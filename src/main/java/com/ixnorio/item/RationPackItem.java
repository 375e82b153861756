/*
 * A food item whose eat effects and tooltip come from a RationData component. On the server,
 * eating a stack with that component grants regeneration for 80 ticks per strength point,
 * absorption from strength 4 and resistance from strength 6. It also fires the "ration" trigger
 * for players. Without the component, only the base eat behavior applies and the tooltip shows the
 * empty text. Otherwise the tooltip lists the strength, the species joined by commas, and the
 * grade.
 */
package com.ixnorio.item;

import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A ration pack: eating it gives regeneration scaled by the pack's strength, plus absorption from
 * strength 4 and resistance from strength 6.
 */
public class RationPackItem extends Item implements CultivarTooltip {

    public RationPackItem(Properties properties) {
        super(properties);
    }

    @Override
    public net.minecraft.world.item.ItemStack finishUsingItem(net.minecraft.world.item.ItemStack stack,
                                                              net.minecraft.world.level.Level level,
                                                              net.minecraft.world.entity.LivingEntity entity) {
        // Read before the base call changes the stack.
        com.ixnorio.processing.RationData data = stack.get(ModDataComponents.RATION.get());
        net.minecraft.world.item.ItemStack result = super.finishUsingItem(stack, level, entity);
        if (data != null && !level.isClientSide()) {
            int strength = data.strength();
            // Example: strength 5 gives 400 ticks (20 seconds) of regeneration plus absorption,
            // but no resistance.
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.REGENERATION, 80 * strength, 0));
            if (strength >= 4) {
                // 1200 ticks is one minute, at level I; resistance below uses the same duration.
                entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.ABSORPTION, 1200, 0));
            }
            if (strength >= 6) {
                entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.RESISTANCE, 1200, 0));
            }
            if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
                com.ixnorio.advancement.CultivarTrigger.fire(player, "ration");
            }
        }
        return result;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext context, Consumer<Component> builder) {
        com.ixnorio.processing.RationData data = stack.get(ModDataComponents.RATION.get());
        if (data == null) {
            builder.accept(Texts.tr(Texts.TIP_RATION_EMPTY).withStyle(ChatFormatting.GRAY));
            return;
        }
        builder.accept(Texts.tr(Texts.TIP_RATION_STRENGTH, data.strength()).withStyle(ChatFormatting.GOLD));
        net.minecraft.network.chat.MutableComponent list = net.minecraft.network.chat.Component.empty();
        // The comma goes before every entry except the first, so the list has no leading
        // separator.
        for (int i = 0; i < data.species().size(); i++) {
            if (i > 0) list.append(", ");
            list.append(com.ixnorio.util.GeneText.species(data.species().get(i)));
        }
        builder.accept(list.withStyle(ChatFormatting.GRAY));
        // Same 24-bit color masking as the produce grade line, here using the ration's own grade.
        builder.accept(Texts.tr(Texts.TIP_GRADE, net.minecraft.network.chat.Component
                .translatable(data.grade().translationKey()).withColor(data.grade().color() & 0xFFFFFF))
                .withStyle(ChatFormatting.GRAY));
    }
}
