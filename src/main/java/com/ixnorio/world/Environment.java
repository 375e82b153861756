/*
 * Gathers the conditions a crop sees at a position. sample reads the soil block below for
 * managed-soil data, depletion and moisture, then mixes that moisture with biome downfall and rain
 * and takes the raw light level. If a sealed greenhouse owns the position, it replaces the
 * temperature, reblends moisture with the greenhouse humidity and raises light to the greenhouse
 * floor. Moisture is clamped to 0–1 at the end.
 */
package com.ixnorio.world;

import com.ixnorio.block.DepletedSoilBlock;
import com.ixnorio.block.ManagedSoilBlock;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.Nutrient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** A snapshot of everything a crop may care about at one position. */
public record Environment(
        float temperature,
        float moisture,
        int light,
        @Nullable ManagedSoilBlockEntity soil,
        boolean depleted,
        @Nullable ClimateControllerBlockEntity greenhouse) {

    public float ph() {
        // Without managed soil, pH and every nutrient fall back to fixed defaults, 50 for
        // nutrients.
        return soil != null ? soil.ph() : ManagedSoilBlockEntity.DEFAULT_PH;
    }

    public float nutrient(Nutrient nutrient) {
        return soil != null ? soil.get(nutrient) : 50F;
    }

    /** Sample the environment at {@code pos} (the position crops sit at), with the soil below it. */
    public static Environment sample(ServerLevel level, BlockPos pos) {
        return sample(level, pos, true);
    }

    /**
     * Sample the environment at {@code pos}, with the soil below it. With {@code useGreenhouse} false, any
     * greenhouse controller is ignored.
     */
    public static Environment sample(ServerLevel level, BlockPos pos, boolean useGreenhouse) {
        BlockPos soilPos = pos.below();
        BlockState soilState = level.getBlockState(soilPos);
        ManagedSoilBlockEntity soil = level.getBlockEntity(soilPos) instanceof ManagedSoilBlockEntity managed ? managed : null;
        boolean depleted = soilState.getBlock() instanceof DepletedSoilBlock;

        float soilMoisture;
        if (soilState.hasProperty(FarmlandBlock.MOISTURE)) {
            // Any state with a farmland moisture property counts here, scaled by
            // ManagedSoilBlock.MAX_MOISTURE.
            soilMoisture = soilState.getValue(FarmlandBlock.MOISTURE) / (float) ManagedSoilBlock.MAX_MOISTURE;
        } else if (depleted) {
            // Depleted soil without that property is dry; any other soil gets a middle value.
            soilMoisture = 0.1F;
        } else {
            soilMoisture = 0.45F;
        }

        Biome biome = level.getBiome(pos).value();
        float temperature = naturalTemperature(level, pos, biome);
        float downfall = biome.getModifiedClimateSettings().downfall();
        // Example: soil 0.45 and downfall 0.8 give 0.3375 + 0.2 = 0.5375, and rain above adds 0.2
        // for 0.7375.
        float moisture = 0.75F * soilMoisture + 0.25F * Math.min(1.0F, downfall);
        if (level.isRainingAt(pos.above())) moisture += 0.2F;

        // A darkening amount of 0 leaves the sky light unreduced.
        int light = level.getRawBrightness(pos, 0);

        ClimateControllerBlockEntity greenhouse = null;
        if (useGreenhouse) {
            greenhouse = ClimateIndex.controllerFor(level, pos);
            if (greenhouse != null) {
                temperature = greenhouse.temperature();
                // Inside a greenhouse, downfall and rain no longer count.
                moisture = 0.5F * soilMoisture + 0.5F * greenhouse.humidity();
                // The greenhouse only raises light and never dims a brighter spot.
                light = Math.max(light, greenhouse.lightFloor());
            }
        }
        // The clamp keeps moisture in 0–1 even after the rain bonus.
        return new Environment(temperature, Math.min(1.0F, Math.max(0.0F, moisture)), light, soil, depleted, greenhouse);
    }

    /** The biome's temperature, cooled with altitude above sea level + 17. */
    public static float naturalTemperature(ServerLevel level, BlockPos pos, Biome biome) {
        float base = biome.getModifiedClimateSettings().temperature();
        int seaLevel = level.getSeaLevel();
        int snowLevel = seaLevel + 17;
        if (pos.getY() > snowLevel) {
            // Example: sea level 63 puts the threshold at 80, so at y = 120, 40 blocks above it,
            // the biome temperature drops by 0.05.
            base -= (pos.getY() - snowLevel) * 0.05F / 40F;
        }
        return base;
    }
}
