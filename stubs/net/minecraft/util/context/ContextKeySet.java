// Stand-in for Minecraft's ContextKeySet: a set of context keys a loot table may use (only named by data generation here).
// (Written by helper I: nobody else needs it.)
package net.minecraft.util.context;

/**
 * Holds no keys, unlike the game's, which lists the required and allowed ones.
 */
public final class ContextKeySet {
}
