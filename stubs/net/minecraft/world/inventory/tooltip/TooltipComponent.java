// Stand-in for Minecraft's TooltipComponent: only the members this mod calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
