// Stand-in for NeoForge's tooltip appender: adds lines to any stack's tooltip.
package net.neoforged.neoforge.common.tooltip;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface TooltipAppender {
    void append(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, @Nullable Player player,
            TooltipFlag flag, Consumer<Component> out);
}
