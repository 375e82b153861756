// Stand-in for NeoForge's store of registered tooltip appenders; whoever builds a tooltip calls appendAll.
package net.neoforged.neoforge.common.tooltip;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jspecify.annotations.Nullable;

public final class TooltipAppenders {
    private static final Map<TooltipLocation, List<TooltipAppender>> APPENDERS = new EnumMap<>(TooltipLocation.class);

    private TooltipAppenders() {}

    public static synchronized void register(TooltipLocation location, TooltipAppender appender) {
        APPENDERS.computeIfAbsent(location, k -> new ArrayList<>()).add(appender);
    }

    /** Runs every appender registered at this location, in registration order. */
    public static void appendAll(TooltipLocation location, ItemStack stack, Item.TooltipContext context,
            TooltipDisplay display, @Nullable Player player, TooltipFlag flag, Consumer<Component> out) {
        List<TooltipAppender> list;
        synchronized (TooltipAppenders.class) {
            list = List.copyOf(APPENDERS.getOrDefault(location, List.of()));
        }
        for (TooltipAppender appender : list) appender.append(stack, context, display, player, flag, out);
    }

    public static synchronized int count(TooltipLocation location) {
        return APPENDERS.getOrDefault(location, List.of()).size();
    }
}
