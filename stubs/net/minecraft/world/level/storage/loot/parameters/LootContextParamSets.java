// Stand-in for Minecraft's LootContextParamSets: the named parameter sets a loot table is checked against (block, chest).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    /**
     * Empty in this stub; Minecraft's sets list required and optional keys.
     */
    public static final ContextKeySet BLOCK = new ContextKeySet();
    public static final ContextKeySet CHEST = new ContextKeySet();

    private LootContextParamSets() {}
}
