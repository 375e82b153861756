// Stand-in for Minecraft's TooltipDisplay: only the members this mod calls.
package net.minecraft.world.item.component;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;

/** Whether a stack's tooltip is hidden, and which components' lines are left out. */
public record TooltipDisplay(boolean hideTooltip, Set<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Set.of());

    public boolean shows(DataComponentType<?> type) {
        return !hideTooltip && !hiddenComponents.contains(type);
    }
}
