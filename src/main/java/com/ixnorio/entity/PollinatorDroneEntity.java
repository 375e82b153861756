/*
 * Runs a server-side three-leg state machine, one step per tick through MachineEntity's
 * moveToward: out to the donor crop, on to the target crop, then back to the unit at home. Pollen
 * picked up at the donor is held as genome, lineage and species until the target leg hands it to
 * the target crop. Getting home, timing out and being hit all call droneReturned on the
 * PollinationUnitBlockEntity at home, if one is still there. Clients only read the synced working
 * flag, to draw a mote trail. Saving keeps the leg and the pollen, so a reloaded drone carries on.
 */
package com.ixnorio.entity;

import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.PollinationUnitBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.GeneticsCodecs;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The drone of the Pollination Unit. It flies to a flowering donor crop, collects its pollen,
 * flies to the target crop, dusts it, and returns to its unit. The pollen travels with it as a
 * genome, lineage and species.
 */
public class PollinatorDroneEntity extends MachineEntity {

    /**
     * Per-tick step length; moveToward caps each step at it, so a 10-block leg takes about 45
     * ticks, (10 - 0.25) / 0.22 rounded up.
     */
    public static final double SPEED = 0.22; // m/t — a busy little machine
    /**
     * Checked before the phase switch, so a drone still out after 1200 ticks finishes where it
     * stands, and any pollen it carries goes unused.
     */
    public static final int MAX_AGE = 20 * 60; // gives up after a minute

    private BlockPos home = BlockPos.ZERO;
    private BlockPos donor = BlockPos.ZERO;
    private BlockPos target = BlockPos.ZERO;
    /**
     * The default branch handles 2 and any other value, so an unexpected phase still heads home.
     */
    private int phase; // 0 = to donor, 1 = to target, 2 = to unit

    private @Nullable Genome pollen;
    private long pollenLineage;
    private @Nullable CropSpecies pollenSpecies;
    /**
     * When true, the drone dusts the target even if it is already pollinated.
     */
    private boolean controlled;

    public PollinatorDroneEntity(EntityType<? extends PollinatorDroneEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    /**
     * Call before the drone's first tick; until then home, donor and target are all BlockPos.ZERO.
     */
    public void assign(BlockPos home, BlockPos donor, BlockPos target, boolean controlled) {
        this.controlled = controlled;
        this.home = home.immutable();
        this.donor = donor.immutable();
        this.target = target.immutable();
        this.phase = 0;
        setPos(home.getX() + 0.5, home.getY() + 1.2, home.getZ() + 0.5);
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level) {
            if (tickCount > MAX_AGE) {
                finish(level);
                return;
            }
            switch (phase) {
                case 0 -> { // Out to the donor — collect pollen.
                    // Arrival means coming within 0.25 of a point 0.6 above the block centre.
                    if (moveToward(Vec3.atCenterOf(donor).add(0, 0.6, 0), SPEED)) {
                        if (level.isLoaded(donor)
                                && level.getBlockEntity(donor) instanceof CropBlockEntity crop
                                && crop.isFlowering() && crop.genome() != null && !crop.isBlighted()) {
                            // Species is kept alongside the genome because receivePollen needs
                            // both; if it is null, the target leg skips dusting.
                            pollen = crop.genome();
                            pollenLineage = crop.lineage();
                            pollenSpecies = crop.species();
                            setWorking(true);
                            level.sendParticles(ModParticles.POLLEN_MOTE.get(), getX(), getY(), getZ(),
                                    5, 0.2, 0.2, 0.2, 0.01);
                            level.playSound(null, donor, ModSounds.POLLEN_PUFF.get(),
                                    SoundSource.BLOCKS, 0.4f, 1.4f);
                            phase = 1;
                        } else {
                            phase = 2; // donor has no pollen to give — back home empty
                        }
                    }
                }
                case 1 -> { // On station — dust the flower (a 2% chance it misses).
                    if (moveToward(Vec3.atCenterOf(target).add(0, 0.6, 0), SPEED)) {
                        // nextFloat falls in [0, 1), so the 0.98 check passes 98% of the time. An
                        // uncontrolled drone leaves targets that are already pollinated alone.
                        if (pollen != null && pollenSpecies != null && level.isLoaded(target)
                                && level.getBlockEntity(target) instanceof CropBlockEntity crop
                                && (controlled || !crop.isPollinated())
                                && level.getRandom().nextFloat() < 0.98f) {
                            crop.receivePollen(pollenSpecies, pollen, pollenLineage,
                                    CropBlockEntity.PollinationMethod.DRONE, null);
                        }
                        // Whether or not the dusting landed, the trail stops and the drone turns
                        // for home.
                        setWorking(false);
                        phase = 2;
                    }
                }
                default -> { // Home — check in and despawn.
                    if (moveToward(Vec3.atCenterOf(home).add(0, 0.8, 0), SPEED)) {
                        finish(level);
                    }
                }
            }
            return;
        }
        // Only clients reach this point, because the server branch returns above. The synced flag
        // is true from pickup until the target leg ends, so the trail, drawn about one tick in
        // three, marks a drone carrying pollen.
        if (isWorking() && random.nextInt(3) == 0) { // client: a faint mote trail
            level().addParticle(ModParticles.POLLEN_MOTE.get(), getX(), getY() - 0.1, getZ(),
                    0, -0.01, 0);
        }
    }

    private void finish(ServerLevel level) {
        // The drone is discarded even if home no longer holds a unit.
        if (level.getBlockEntity(home) instanceof PollinationUnitBlockEntity unit) {
            unit.droneReturned();
        }
        discard();
    }

    @Override
    protected void onSwitchedOff(ServerLevel level) {
        // A drone isn't holding any items — just tell its unit it's gone.
        if (level.getBlockEntity(home) instanceof PollinationUnitBlockEntity unit) {
            unit.droneReturned();
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        home = input.read("home", BlockPos.CODEC).orElse(BlockPos.ZERO);
        donor = input.read("donor", BlockPos.CODEC).orElse(BlockPos.ZERO);
        target = input.read("target", BlockPos.CODEC).orElse(BlockPos.ZERO);
        // A save with no phase sends the drone straight home.
        phase = input.getIntOr("phase", 2); // an unassigned loaded drone just comes home
        pollen = input.read("pollen", GeneticsCodecs.GENOME).orElse(null);
        pollenLineage = input.getLongOr("pollen_lineage", 0);
        // The id is written only when a species is set; an id that matches no CropSpecies loads as
        // null.
        pollenSpecies = input.getString("pollen_species").map(s -> {
            for (CropSpecies sp : CropSpecies.VALUES) if (sp.id().equals(s)) return sp;
            return null;
        }).orElse(null);
        controlled = input.getBooleanOr("controlled", false);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("home", BlockPos.CODEC, home);
        output.store("donor", BlockPos.CODEC, donor);
        output.store("target", BlockPos.CODEC, target);
        output.putInt("phase", phase);
        output.storeNullable("pollen", GeneticsCodecs.GENOME, pollen);
        output.putLong("pollen_lineage", pollenLineage);
        if (pollenSpecies != null) output.putString("pollen_species", pollenSpecies.id());
        output.putBoolean("controlled", controlled);
    }
}
