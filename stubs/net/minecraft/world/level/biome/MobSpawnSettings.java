// Stand-in for Minecraft's MobSpawnSettings: which mobs a biome spawns (the mod's biome spawns none).
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings();
    /**
     * Every input decodes to EMPTY; Minecraft's codec reads spawners and costs.
     */
    public static final MapCodec<MobSpawnSettings> CODEC = MapCodec.unit(() -> EMPTY);
}
