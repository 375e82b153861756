// Stand-in for NeoForge's Tags: the common ("c:") tags the mod names.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only three of NeoForge's many common tags exist here, built as the same "c" namespace keys.
 */
public final class Tags {
    private Tags() {
    }

    public static final class Blocks {
        public static final TagKey<Block> GLASS_BLOCKS = tag("glass_blocks");

        private Blocks() {
        }

        private static TagKey<Block> tag(String name) {
            return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", name));
        }
    }

    public static final class Items {
        public static final TagKey<Item> SEEDS = tag("seeds");
        public static final TagKey<Item> CROPS = tag("crops");

        private Items() {
        }

        private static TagKey<Item> tag(String name) {
            return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", name));
        }
    }
}
