// Stand-in for NeoForge's TooltipLocation: where in an item's tooltip an appender's lines go.
package net.neoforged.neoforge.common.tooltip;

public enum TooltipLocation {
    /** After the item's own (custom) lines. */
    POST_CUSTOM
}
