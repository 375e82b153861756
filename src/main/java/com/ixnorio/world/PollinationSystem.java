package com.ixnorio.world;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.IsolationScreenBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.PollinationUnitBlockEntity;
import com.ixnorio.registry.ModSounds;

import it.unimi.dsi.fastutil.longs.LongIterator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Scans for eligible wind donors near a flowering crop.
 *
 * <p>Wind bias uses {@code (dx * windX + dz * windZ) / horizontalDistance}. Positive values make a
 * crop east of the donor easier to pollinate when the wind blows east. The wind factor has a lower
 * bound so downwind is favoured but upwind is not impossible.</p>
 */
public final class PollinationSystem {

    /** Chance used for every donor while an active pollination unit is nearby. */
    public static final float UNIT_CHANCE = 0.98f;

    private PollinationSystem() {
    }

    /**
     * Tries one wind pollination of the target from same-species flowering neighbours within the
     * configured horizontal radius and one block above or below.
     */
    public static void tryWindPollination(ServerLevel level, CropBlockEntity target) {
        long startNs = System.nanoTime();
        LevelState state = LevelState.get(level);
        int radius = CultivarConfig.POLLINATION_RADIUS.get();
        BlockPos targetPos = target.getBlockPos();
        List<CropBlockEntity> candidates = new ArrayList<>();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dz == 0 && dy == 0) continue;
                    // Only positions known to hold a crop are looked up as block entities.
                    scan.set(targetPos.getX() + dx, targetPos.getY() + dy, targetPos.getZ() + dz);
                    // The crop index check comes first so that most scanned positions cost no
                    // block-entity lookup.
                    if (!state.hasCrop(scan.asLong())) continue;
                    if (!(level.getBlockEntity(scan) instanceof CropBlockEntity candidate)) continue;
                    if (isEligibleDonor(candidate, target)) candidates.add(candidate);
                }
            }
        }
        // Still records the timing with zero items so the pollination series counts ticks that
        // found no donor.
        if (candidates.isEmpty()) {
            TickStats.record(TickStats.POLLINATION, System.nanoTime() - startNs, 0);
            return;
        }
        RandomSource random = level.getRandom();
        // When any active unit is within 6 blocks, every donor uses UNIT_CHANCE and wind and
        // distance are ignored.
        boolean unitActive = isBoostedByUnit(level, state, targetPos);
        WindVector wind = WindSystem.get(level, targetPos);
        float windInfluence = CultivarConfig.WIND_INFLUENCE_STRENGTH.get().floatValue();
        float baseChance = CultivarConfig.POLLINATION_BASE_CHANCE.get().floatValue();
        // Shuffle so donors are not always tried in scan order.
        for (int i = candidates.size() - 1; i > 0; i--) {
            // Fisher-Yates shuffle: j is drawn from 0..i inclusive, so every ordering is equally
            // likely.
            int j = random.nextInt(i + 1);
            CropBlockEntity tmp = candidates.get(i);
            candidates.set(i, candidates.get(j));
            candidates.set(j, tmp);
        }

        for (CropBlockEntity donor : candidates) {
            BlockPos donorPos = donor.getBlockPos();
            // An isolation screen on the line between donor and target blocks wind transfer.
            if (isolated(level, donorPos, targetPos)) continue;
            float chance = unitActive ? UNIT_CHANCE :
                    chance(baseChance, radius, donorPos, targetPos, wind, windInfluence);
            // Written as a negated less-than so that a NaN chance also skips the donor.
            if (!(random.nextFloat() < chance)) continue;
            // The first donor that passes the roll ends the attempt, whether or not the pollen is accepted.
            if (target.receivePollen(donor.species(), donor.genome(), donor.lineage(),
                    CropBlockEntity.PollinationMethod.WIND, null)) {
                level.playSound(null, targetPos, ModSounds.POLLEN_PUFF.get(), SoundSource.BLOCKS,
                        0.4f, 0.9f + random.nextFloat() * 0.2f);
            }
            break;
        }
        // The item count is the number of eligible donors found, not the number actually rolled.
        TickStats.record(TickStats.POLLINATION, System.nanoTime() - startNs, candidates.size());
    }

    /**
     * Species is compared by reference, so a null species on both sides would pass that check; the
     * following null test rejects it.
     */
    public static boolean isEligibleDonor(CropBlockEntity donor, CropBlockEntity target) {
        return donor != target
                && donor.species() == target.species()
                && donor.species() != null
                && donor.genome() != null
                && donor.isFlowering()
                && !donor.isBagged()
                && !donor.isGrafted()
                && !donor.isBlighted();
    }

    /**
     * Chance falls off with 3D distance and is scaled by how far the crop lies downwind of the
     * donor; it is clamped to 0..1.
     */
    public static float chance(float baseChance, int radius, BlockPos donor, BlockPos target,
                                WindVector wind, float windInfluence) {
        double dx = target.getX() - donor.getX();
        double dz = target.getZ() - donor.getZ();
        double dy = target.getY() - donor.getY();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Corners of the square scan lie beyond the radius and get zero chance here, making the
        // effective area round.
        if (distance > radius) return 0.0f;
        // Divides by radius + 1 so a donor at the full radius keeps a small chance; with radius 4
        // and distance 4 the factor is 0.2.
        float distanceFactor = (float) (1.0 - distance / (radius + 1.0));
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // A donor straight above or below has no horizontal direction, so wind neither helps nor
        // hurts it.
        float directional = horizontal < 1.0e-6 ? 0.0f :
                (float) ((dx * wind.x() + dz * wind.z()) / horizontal);
        // Floored at 0.05 so an upwind donor keeps a small chance; with influence 1, strength 1
        // and directly upwind the raw factor would be 0.
        float windFactor = Math.max(0.05f, 1.0f + windInfluence * wind.strength() * directional);
        return Mth.clamp(baseChance * distanceFactor * windFactor, 0.0f, 1.0f);
    }

    private static boolean isBoostedByUnit(ServerLevel level, LevelState state, BlockPos target) {
        for (LongIterator it = state.activePollinationUnits().iterator(); it.hasNext();) {
            BlockPos unit = BlockPos.of(it.nextLong());
            // Units reach 6 blocks from the target.
            if (unit.distSqr(target) <= PollinationUnitBlockEntity.RADIUS * PollinationUnitBlockEntity.RADIUS
                    && level.getBlockEntity(unit) instanceof PollinationUnitBlockEntity be
                    && be.isActive()) return true;
        }
        return false;
    }

    /**
     * Steps along the line between the block centres of donor and target and reports whether any
     * block on the way is an isolation screen.
     */
    public static boolean isolated(ServerLevel level, BlockPos donor, BlockPos target) {
        double sx = donor.getX() + 0.5;
        double sy = donor.getY() + 0.5;
        double sz = donor.getZ() + 0.5;
        double ex = target.getX() + 0.5;
        double ey = target.getY() + 0.5;
        double ez = target.getZ() + 0.5;
        double distance = Math.sqrt((ex - sx) * (ex - sx) + (ey - sy) * (ey - sy) + (ez - sz) * (ez - sz));
        // About three samples per block of distance, so the line cannot skip past a one-block
        // screen; at distance 2 there are 6 samples.
        int samples = Math.max(1, (int) Math.ceil(distance * 3.0));
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        long last = Long.MIN_VALUE;
        // Starts at 1 and stops before samples, so the donor and target blocks themselves are
        // never tested.
        for (int i = 1; i < samples; i++) {
            double t = i / (double) samples;
            probe.set(Mth.floor(sx + (ex - sx) * t), Mth.floor(sy + (ey - sy) * t),
                    Mth.floor(sz + (ez - sz) * t));
            long key = probe.asLong();
            // Consecutive samples often fall in the same block; this avoids looking up the same
            // block state twice.
            if (key == last) continue;
            last = key;
            if (level.getBlockState(probe).getBlock() instanceof IsolationScreenBlock) return true;
        }
        return false;
    }
}
