// Stand-in for Minecraft's SlotDisplayContext: only the members this mod calls.
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {
    public static final ContextKey<HolderLookup.Provider> REGISTRIES =
            new ContextKey<>(Identifier.withDefaultNamespace("registries"));

    private SlotDisplayContext() {
    }

    public static ContextMap fromLevel(Level level) {
        // Vanilla also adds fuel values here; this stub adds only registries.
        return new ContextMap.Builder().withParameter(REGISTRIES, level.registryAccess()).create();
    }
}
