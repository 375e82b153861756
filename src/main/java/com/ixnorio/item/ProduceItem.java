/*
 * A food item for one crop species, whose eating and tooltip depend on the quality grade
 * GradeLogic reads from the stack. Eating a PRIME stack adds regeneration on the server after the
 * normal eat handling. The tooltip shows a grade line colored per grade, plus an extra line for
 * TUBER produce. gradeLine is public and static, so other code can build the same line.
 */
package com.ixnorio.item;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.market.Grade;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.util.Texts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A harvested crop of one species; its quality grade is read from the stack.
 */
public class ProduceItem extends Item implements CultivarTooltip {

    /** Prime produce gives five seconds of regeneration on eating. */
    public static final int PRIME_REGENERATION_TICKS = 100;

    /**
     * Fixed at construction; one item instance per species.
     */
    private final CropSpecies species;

    public ProduceItem(CropSpecies species, Item.Properties properties) {
        super(properties);
        this.species = species;
    }

    public CropSpecies species() {
        return species;
    }

    @Override
    public net.minecraft.world.item.ItemStack finishUsingItem(net.minecraft.world.item.ItemStack stack,
                                                              net.minecraft.world.level.Level level,
                                                              net.minecraft.world.entity.LivingEntity entity) {
        // The grade is read before the base call so the check sees the stack as it was before that
        // call changes it.
        boolean prime = GradeLogic.of(stack) == com.ixnorio.market.Grade.PRIME;
        net.minecraft.world.item.ItemStack result = super.finishUsingItem(stack, level, entity);
        if (prime && !level.isClientSide()) {
            // Amplifier 0 is level I; 100 ticks is five seconds at 20 ticks per second.
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.REGENERATION, PRIME_REGENERATION_TICKS, 0));
        }
        return result;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext context, Consumer<Component> builder) {
        builder.accept(gradeLine(stack));
        // Only TUBER produce gets the extra dark green line.
        if (species == CropSpecies.TUBER) {
            builder.accept(Texts.tr(Texts.TIP_TUBER_FIXER).withStyle(ChatFormatting.DARK_GREEN));
        }
    }

    /** The grade line, colored per grade. */
    public static Component gradeLine(ItemStack stack) {
        Grade grade = GradeLogic.of(stack);
        // The mask keeps the low 24 bits and drops any alpha byte; for example, 0xFF55AA33 becomes
        // 0x55AA33.
        return Texts.tr(Texts.TIP_GRADE, Component.translatable(grade.translationKey())
                        .withColor(grade.color() & 0xFFFFFF))
                .withStyle(ChatFormatting.GRAY);
    }
}
