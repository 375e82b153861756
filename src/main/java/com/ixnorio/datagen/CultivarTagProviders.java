package com.ixnorio.datagen;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModTags;
import com.ixnorio.world.dimension.CultivarDimensions;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.KeyTagProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.BlockTagsProvider;

/**
 * Block, item and biome tags: the soils crops stand and are planted on, the item groups the
 * machines and recipes accept, the tool the metal machines need, and where the sites and feral
 * crops generate.
 */
public final class CultivarTagProviders {
    private CultivarTagProviders() {
    }

    /** Soils, crops and the pickaxe tag that lets the metal machines drop. */
    public static class Blocks extends BlockTagsProvider {
        public Blocks(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            // Tags are written under the "cultivar" namespace.
            super(output, registries, "cultivar");
        }

        @Override
        protected void addTags(HolderLookup.Provider registries) {
            // A crop stands on any soil it can be planted on, and also on depleted soil: soil
            // worn out under a growing crop keeps the crop (growth then stops with the "depleted
            // soil" limit) until compost restores it. Vanilla farmland counts too, since a crop
            // killed by blight turns the farmland under it into depleted soil.
            tag(ModTags.Blocks.CROP_SOIL)
                    .add(ModBlocks.MANAGED_SOIL.get(), ModBlocks.BREEDING_PLOT.get(), ModBlocks.DEPLETED_SOIL.get(),
                            net.minecraft.world.level.block.Blocks.FARMLAND);
            // Packets plant on farmland (which becomes managed soil) or on managed soil; depleted
            // soil has to be composted first.
            tag(ModTags.Blocks.PLANTABLE_SOIL)
                    .add(net.minecraft.world.level.block.Blocks.FARMLAND, ModBlocks.MANAGED_SOIL.get(), ModBlocks.BREEDING_PLOT.get());

            // Every species' crop block plus the graft union; adding a species to
            // CropSpecies.VALUES tags it with no change here.
            TagsProvider.TagAppender<Block, Block> crops = tag(ModTags.Blocks.CROPS);
            for (CropSpecies species : CropSpecies.VALUES) {
                crops.add(ModBlocks.crop(species));
            }
            crops.add(ModBlocks.GRAFT_UNION.get());

            // Metal machines drop only when mined with a pickaxe.
            tag(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe")))
                    .add(ModBlocks.LIME_HOPPER.get(), ModBlocks.SULFUR_HOPPER.get(), ModBlocks.NUTRIENT_SPREADER.get(),
                            ModBlocks.POLLINATION_UNIT.get(), ModBlocks.BURN_PAN.get(),
                            ModBlocks.PROCESSING_STATION.get(), ModBlocks.SPRINKLER.get());
        }
    }

    /** The item groups that recipes, machines and the advancement tree read. */
    public static class Items extends ItemTagsProvider {
        public Items(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                     CompletableFuture<TagsProvider.TagLookup<Block>> blockTags) {
            // Takes the block tag lookup so item tags can be built against the block tags.
            super(output, registries, blockTags, "cultivar");
        }

        @Override
        protected void addTags(HolderLookup.Provider registries) {
            // Fully qualified because the nested classes Blocks and Items shadow the vanilla names
            // in this file.
            TagsProvider.TagAppender<net.minecraft.world.item.Item, net.minecraft.world.item.Item> packets =
                    tag(ModTags.Items.SEED_PACKETS);
            TagsProvider.TagAppender<net.minecraft.world.item.Item, net.minecraft.world.item.Item> produce =
                    tag(ModTags.Items.PRODUCE);
            // One seed packet and one produce item per species, kept in step with
            // CropSpecies.VALUES.
            for (CropSpecies species : CropSpecies.VALUES) {
                packets.add(ModItems.seedPacket(species));
                produce.add(ModItems.produce(species));
            }

            // Everything used on soil or loaded into a hopper or spreader.
            tag(ModTags.Items.AMENDMENTS).add(ModItems.COMPOST.get(), ModItems.LIME_POWDER.get(),
                    ModItems.SULFUR_POWDER.get(), ModItems.NUTRIENT_BLEND_N.get(), ModItems.NUTRIENT_BLEND_P.get(),
                    ModItems.NUTRIENT_BLEND_K.get(), ModItems.GREEN_MANURE.get());

            // Green cuttings the Compost Bin takes at 15 charge. Canopy leafmass is left out: it
            // has its own composting recipe at 20.
            tag(ModTags.Items.PLANT_WASTE).add(ModItems.WILD_VINE_BLOCK.get(), net.minecraft.world.item.Items.SHORT_GRASS,
                    net.minecraft.world.item.Items.TALL_GRASS, net.minecraft.world.item.Items.FERN,
                    net.minecraft.world.item.Items.VINE, net.minecraft.world.item.Items.KELP);

            // What the Burn Pan and the Pollination Unit burn: coal, charcoal and the mod's own
            // pressed Biofuel Cake.
            tag(ModTags.Items.BURN_FUEL).add(net.minecraft.world.item.Items.COAL,
                    net.minecraft.world.item.Items.CHARCOAL, ModItems.BIOFUEL_CAKE.get());

            // The Thermal Shock Unit's cold: ice of every kind and snow.
            tag(ModTags.Items.COOLANTS).add(net.minecraft.world.item.Items.ICE,
                    net.minecraft.world.item.Items.PACKED_ICE, net.minecraft.world.item.Items.BLUE_ICE,
                    net.minecraft.world.item.Items.SNOWBALL);
        }
    }

    /** Where each site kind and the feral crop patches generate. */
    public static class Biomes extends KeyTagProvider<Biome> {
        /**
         * Biomes are added by resource key, so vanilla and dimension biomes need no registry
         * lookup here.
         */
        public Biomes(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, Registries.BIOME, registries, "cultivar");
        }

        /**
         * Default namespace, i.e. vanilla biomes only.
         */
        private static ResourceKey<Biome> vanilla(String path) {
            return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(path));
        }

        @Override
        protected void addTags(HolderLookup.Provider registries) {
            // Plains appears in most site tags, so one plains area can host several kinds of site.
            ResourceKey<Biome> plains = vanilla("plains");
            ResourceKey<Biome> forest = vanilla("forest");
            ResourceKey<Biome> swamp = vanilla("swamp");
            ResourceKey<Biome> darkForest = vanilla("dark_forest");

            // The farming sites sit in open, settled country.
            tag(ModTags.Biomes.HAS_TRIAL_FIELD).add(plains, vanilla("sunflower_plains"), vanilla("meadow"));
            tag(ModTags.Biomes.HAS_RUINED_GREENHOUSE).add(plains, forest, vanilla("birch_forest"),
                    vanilla("flower_forest"));
            tag(ModTags.Biomes.HAS_SEED_STORE).add(plains, vanilla("savanna"), vanilla("taiga"));
            tag(ModTags.Biomes.HAS_COMPOST_YARD).add(plains, forest, swamp);
            // Blight thrives where it is damp and close.
            tag(ModTags.Biomes.HAS_BLIGHT_SCAR).add(swamp, darkForest, plains);
            // Platforms and wild stands are built on Canopy bark, so they belong to the Canopy's
            // one biome.
            tag(ModTags.Biomes.HAS_CANOPY_PLATFORM).add(CultivarDimensions.CANOPY_GROVE);
            tag(ModTags.Biomes.HAS_WILD_STAND).add(CultivarDimensions.CANOPY_GROVE);
            // A breach is the overworld end of the way in: a ring of portal frames in deep,
            // overgrown forest, where jungle temples also hold Canopy resin.
            tag(ModTags.Biomes.HAS_CANOPY_BREACH).add(vanilla("jungle"), vanilla("sparse_jungle"),
                    vanilla("bamboo_jungle"), darkForest);

            // Feral crops escape into temperate grass and woodland. The Canopy is left out: it
            // grows its own wild crops.
            tag(ModTags.Biomes.FERAL_CROPS).add(plains, vanilla("sunflower_plains"), vanilla("meadow"), forest,
                    vanilla("flower_forest"), vanilla("birch_forest"), vanilla("savanna"), swamp);
        }
    }
}
