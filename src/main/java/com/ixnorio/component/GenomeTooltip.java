package com.ixnorio.component;

import com.ixnorio.genetics.Genome;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip payload carrying a genome for display.
 */
public record GenomeTooltip(Genome genome) implements TooltipComponent {
}
