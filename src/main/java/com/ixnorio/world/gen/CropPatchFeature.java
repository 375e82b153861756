package com.ixnorio.world.gen;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModTags;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * A feral patch of one crop species: a handful of plants at mixed stages scattered around the
 * placement origin. Crops only survive on crop soil, so a plant set on natural ground (grass,
 * dirt, farmland) turns that block into Managed Soil first; spots on anything else are skipped.
 * Genomes come later, on the crop's first update (wild in the Canopy, natural elsewhere).
 */
public class CropPatchFeature extends Feature<CropPatchFeature.Config> {

    public CropPatchFeature(Codec<Config> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<Config> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        Config config = context.config();
        // One species per patch, so a patch reads as a stand of a single crop.
        CropSpecies species = CropSpecies.VALUES[random.nextInt(CropSpecies.VALUES.length)];
        int placed = 0;
        // Each try may be skipped, so a patch holds anywhere from none up to tries plants.
        for (int i = 0; i < config.tries(); i++) {
            // Offsets are the difference of two draws, so spots cluster toward the origin. With a
            // spread of 3, x runs from origin - 3 to origin + 3.
            BlockPos pos = origin.offset(
                    random.nextInt(config.xzSpread() + 1) - random.nextInt(config.xzSpread() + 1),
                    random.nextInt(config.ySpread() + 1) - random.nextInt(config.ySpread() + 1),
                    random.nextInt(config.xzSpread() + 1) - random.nextInt(config.xzSpread() + 1));
            // Only air takes a crop. A spot an earlier try already planted is no longer air, so no
            // position gets two plants.
            if (!level.getBlockState(pos).isAir()) {
                continue;
            }
            // The block directly below decides whether the spot can hold a crop.
            BlockPos soilPos = pos.below();
            BlockState soil = level.getBlockState(soilPos);
            // Ground already tagged as crop soil is kept as it is.
            if (!soil.is(ModTags.Blocks.CROP_SOIL)) {
                if (!isNaturalGround(soil)) {
                    continue;
                }
                // The soil goes in before the crop, so the crop never sits on ground it cannot
                // survive on.
                level.setBlock(soilPos, ModBlocks.MANAGED_SOIL.get().defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            // Stages 1 to 6: feral stands hold young plants and ripe ones side by side.
            level.setBlock(pos, ModBlocks.crop(species).defaultBlockState()
                    .setValue(CultivarCropBlock.STAGE, 1 + random.nextInt(CultivarCropBlock.MAX_STAGE)), Block.UPDATE_CLIENTS);
            placed++;
        }
        // A patch where every try hit a filled or unsuitable spot reports that nothing was placed.
        return placed > 0;
    }

    /** Ground a feral crop could have seeded itself into. */
    private static boolean isNaturalGround(BlockState state) {
        // Farmland is matched by class, so any FarmlandBlock subclass counts too.
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT)
                || state.is(Blocks.PODZOL) || state.getBlock() instanceof FarmlandBlock;
    }

    /**
     * Patch settings: how many spots are tried, and how far from the origin they may lie
     * horizontally and vertically.
     */
    public record Config(int tries, int xzSpread, int ySpread) implements FeatureConfiguration {
        /**
         * Values outside these ranges fail decoding. A spread of 0 pins that axis to the origin;
         * 16 allows offsets from -16 to +16.
         */
        public static final Codec<Config> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(1, 256).fieldOf("tries").forGetter(Config::tries),
                Codec.intRange(0, 16).fieldOf("xz_spread").forGetter(Config::xzSpread),
                Codec.intRange(0, 16).fieldOf("y_spread").forGetter(Config::ySpread)
        ).apply(i, Config::new));
    }
}
