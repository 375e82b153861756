// Stand-in for NeoForge's Capabilities: only the members this mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class Item {
        /** An item handler on a block, per side. */
        public static final BlockCapability<VanillaContainerWrapper, Direction> BLOCK =
                BlockCapability.createSided(Identifier.fromNamespaceAndPath("neoforge", "item_handler"),
                        VanillaContainerWrapper.class);

        private Item() {
        }
    }
}
