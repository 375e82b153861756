/*
 * Defines cultivar tag keys for blocks, items and biomes, grouped in nested holder classes that
 * all build identifiers through one namespace helper. The keys only name tags; which entries
 * belong to each tag is decided by data-pack tag files. A key with no matching file behaves as an
 * empty tag. Nothing here checks that a file exists, so a misspelled path in code or data simply
 * yields no members.
 */
package com.ixnorio.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/**
 * Cultivar tag keys.
 */
public final class ModTags {
    private ModTags() {
    }

    /**
     * Fixes the namespace to cultivar. The method is private, but the nested classes below can
     * still call it because they sit inside this class.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("cultivar", path);
    }

    /**
     * A nested class is initialized on its first use, so its keys are created only when code first
     * touches that group.
     */
    public static final class Blocks {
        /** {@code cultivar:crop_soil}. */
        public static final TagKey<Block> CROP_SOIL =
                TagKey.create(Registries.BLOCK, id("crop_soil"));
        /** {@code cultivar:plantable_soil}. */
        public static final TagKey<Block> PLANTABLE_SOIL =
                TagKey.create(Registries.BLOCK, id("plantable_soil"));
        /** {@code cultivar:crops}. */
        public static final TagKey<Block> CROPS =
                TagKey.create(Registries.BLOCK, id("crops"));

        private Blocks() {
        }
    }

    /**
     * Item tag keys. Each path matches its field name in lower case, for example SEED_PACKETS maps
     * to cultivar:seed_packets.
     */
    public static final class Items {
        public static final TagKey<Item> SEED_PACKETS =
                TagKey.create(Registries.ITEM, id("seed_packets"));
        public static final TagKey<Item> PRODUCE =
                TagKey.create(Registries.ITEM, id("produce"));
        public static final TagKey<Item> AMENDMENTS =
                TagKey.create(Registries.ITEM, id("amendments"));
        public static final TagKey<Item> PLANT_WASTE =
                TagKey.create(Registries.ITEM, id("plant_waste"));
        /** {@code cultivar:burn_fuel}. */
        public static final TagKey<Item> BURN_FUEL =
                TagKey.create(Registries.ITEM, id("burn_fuel"));
        public static final TagKey<Item> COOLANTS =
                TagKey.create(Registries.ITEM, id("coolants"));

        private Items() {
        }
    }

    /**
     * Paths under has_structure/ resolve to tag files in a has_structure subfolder of the biome
     * tag directory.
     */
    public static final class Biomes {
        /** Biomes that may host each structure. */
        public static final TagKey<Biome> HAS_TRIAL_FIELD =
                TagKey.create(Registries.BIOME, id("has_structure/abandoned_trial_field"));
        public static final TagKey<Biome> HAS_RUINED_GREENHOUSE =
                TagKey.create(Registries.BIOME, id("has_structure/ruined_greenhouse"));
        /**
         * Field name and path differ here: HAS_SEED_STORE reads old_seed_store, just as
         * HAS_TRIAL_FIELD reads abandoned_trial_field. Data files must use the path, not the field
         * name.
         */
        public static final TagKey<Biome> HAS_SEED_STORE =
                TagKey.create(Registries.BIOME, id("has_structure/old_seed_store"));
        public static final TagKey<Biome> HAS_COMPOST_YARD =
                TagKey.create(Registries.BIOME, id("has_structure/compost_yard"));
        public static final TagKey<Biome> HAS_BLIGHT_SCAR =
                TagKey.create(Registries.BIOME, id("has_structure/blight_scar"));
        public static final TagKey<Biome> HAS_CANOPY_PLATFORM =
                TagKey.create(Registries.BIOME, id("has_structure/canopy_platform"));
        public static final TagKey<Biome> HAS_WILD_STAND =
                TagKey.create(Registries.BIOME, id("has_structure/wild_stand"));
        public static final TagKey<Biome> HAS_CANOPY_BREACH =
                TagKey.create(Registries.BIOME, id("has_structure/canopy_breach"));
        /**
         * FERAL_CROPS sits outside the has_structure/ folder and names no structure.
         */
        public static final TagKey<Biome> FERAL_CROPS =
                TagKey.create(Registries.BIOME, id("feral_crops"));

        private Biomes() {
        }
    }
}
