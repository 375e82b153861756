package com.ixnorio.item;

import com.ixnorio.util.Texts;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.tooltip.TooltipLocation;
import net.neoforged.neoforge.event.RegisterTooltipAppendersEvent;

import org.jspecify.annotations.Nullable;

/**
 * Items that add their own tooltip lines implement this. A NeoForge tooltip
 * appender adds those lines, followed by the item's guide entry.
 */
public interface CultivarTooltip {

    void addTooltip(ItemStack stack, Item.TooltipContext ctx, Consumer<Component> out);

    /** Registers the tooltip appender. */
    @EventBusSubscriber(modid = "cultivar")
    final class Registration {
        private Registration() {}

        @SubscribeEvent
        static void register(RegisterTooltipAppendersEvent event) {
            // Runs for every stack, not only CultivarTooltip items, so plain items with a guide
            // entry still get their guide lines.
            event.registerAppender(TooltipLocation.POST_CUSTOM, (stack, ctx, display, player, flag, out) -> {
                if (stack.getItem() instanceof CultivarTooltip ct) {
                    ct.addTooltip(stack, ctx, out);
                }
                // Items with a guide entry also show it; shift expands the details.
                appendGuide(stack, out);
            });
        }
    }

    // ----------------------------------------------- tooltip documentation -----

    /** The guide entry documenting this stack's item, or null. */
    static Texts.@Nullable Guide guide(ItemStack stack) {
        // Only items in the cultivar namespace have guide entries; others return null.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!"cultivar".equals(id.getNamespace())) return null;
        Texts.Guide g = Texts.ITEM_GUIDE.get(id.getPath());
        // Fall back to the shared entries for seed packets and produce.
        if (g == null && stack.getItem() instanceof SeedPacketItem) g = Texts.ITEM_GUIDE.get("seed_packet");
        if (g == null && stack.getItem() instanceof ProduceItem) g = Texts.ITEM_GUIDE.get("produce");
        return g;
    }

    static void appendGuide(ItemStack stack, Consumer<Component> out) {
        Texts.Guide g = guide(stack);
        if (g == null) return;
        if (g.hasSummary()) out.accept(Texts.tr(g.summary()).withStyle(ChatFormatting.GRAY));
        // Entries without details show no shift hint at all.
        if (g.details().isEmpty()) return;
        // Shift shows the detail lines; otherwise a single hint line to press shift stands in for
        // them.
        if (Keys.shift.getAsBoolean()) {
            for (String line : g.details()) {
                out.accept(Component.literal(" ").append(Texts.tr(line))
                        .withStyle(ChatFormatting.DARK_AQUA));
            }
        } else {
            out.accept(Texts.tr(Texts.TIP_SHIFT)
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /** Holds the supplier for the shift key state; it reads as not pressed until one is set. */
    final class Keys {
        private Keys() {}

        /**
         * Stays false until setShift is called, so the details only show after a supplier is
         * installed.
         */
        static BooleanSupplier shift = () -> false;

        public static void setShift(BooleanSupplier b) { shift = b; }
    }
}
