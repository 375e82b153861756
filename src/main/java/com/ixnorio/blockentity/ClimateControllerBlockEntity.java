/*
 * Keeps a controlled climate for the enclosure around the block. Each server tick may start a
 * scan: the world is snapshotted on the calling thread, the flood fill is handed to AsyncWork, and
 * its callback passes the result to applyScan, which stores the structure counts and registers
 * either the sealed volume or a watch set with the level's climate index. Every 20 ticks
 * temperature and humidity step toward the setpoint and a device-driven humidity when sealed, or
 * toward the natural temperature and 0.5 otherwise. markDirty, onLoad and a stalled scan each
 * request a rescan, and the menu reads all of this state as ints through ComputedData.
 */
package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.menu.ClimateControllerMenu;
import com.ixnorio.menu.ComputedData;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.util.Texts;
import com.ixnorio.world.AsyncWork;
import com.ixnorio.world.ClimateScan;
import com.ixnorio.world.Environment;
import com.ixnorio.world.LevelState;
import com.ixnorio.world.TickStats;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Scans the enclosed volume around it and, when the enclosure is sealed,
 * eases temperature and humidity toward its own targets; otherwise they
 * drift back to the natural climate.
 */
public class ClimateControllerBlockEntity extends SyncedBlockEntity
        implements MenuProvider, TickingMachine {

    // Sync indices.  Temperature and humidity cross the wire scaled by
    // 100 so that they keep their two decimals in an int slot.
    public static final int D_SEALED = 0;
    /**
     * Volume is split into two 15-bit halves, each in 0..32767; for example 40000 is sent as low
     * 7232 and high 1, and rebuilt as 1 * 32768 + 7232.
     */
    public static final int D_VOLUME_LOW = 1;
    public static final int D_VOLUME_HIGH = 2;
    public static final int D_TEMP = 3;
    public static final int D_SETPOINT = 4;
    public static final int D_HUMIDITY = 5;
    public static final int D_LIGHT = 6;
    public static final int D_INSULATION = 7;
    public static final int D_GROW_LIGHTS = 8;
    public static final int D_HUMIDIFIERS = 9;
    public static final int D_DEHUMIDIFIERS = 10;
    public static final int DATA_COUNT = 11;

    /** Light level provided when at least one grow light is present. */
    public static final int GROW_LIGHT_FLOOR = 14;

    // The structure, as of the last scan.
    private boolean sealed;
    private int volume;
    private float insulation;
    private int growLights;
    private int humidifiers;
    private int dehumidifiers;

    // Target and current climate.
    private float setpoint = 0.8f;
    /**
     * NaN means no climate update has run yet; temperature() then reports the setpoint, and the
     * first 20-tick update replaces it with the natural temperature.
     */
    private float temperature = Float.NaN;
    private float humidity = 0.5f;

    /**
     * Starts true so the first enabled tick scans; lastScan's minimum value marks "never scanned".
     */
    private boolean dirty = true;
    private boolean scanning;
    private long lastScan = Long.MIN_VALUE;

    /**
     * Evaluated per index on demand, with floats scaled by 100 and rounded, so a temperature of
     * 0.837 is sent as 84.
     */
    private final ContainerData data = new ComputedData(DATA_COUNT, i -> switch (i) {
        case D_SEALED -> sealed ? 1 : 0;
        case D_VOLUME_LOW -> volume & 0x7FFF;
        case D_VOLUME_HIGH -> (volume >> 15) & 0x7FFF;
        case D_TEMP -> Math.round(temperature() * 100);
        case D_SETPOINT -> Math.round(setpoint * 100);
        case D_HUMIDITY -> Math.round(humidity * 100);
        case D_LIGHT -> lightFloor();
        case D_INSULATION -> Math.round(insulation * 100);
        case D_GROW_LIGHTS -> growLights;
        case D_HUMIDIFIERS -> humidifiers;
        case D_DEHUMIDIFIERS -> dehumidifiers;
        default -> 0;
    });

    public ClimateControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CLIMATE_CONTROLLER.get(), pos, state);
    }

    // ---- Accessors ----

    /** Sealed *and* the controlled climate is enabled in config. */
    public boolean isSealed() {
        // serverTick reads the raw field instead, but it returns before doing anything when the
        // config is off, so both agree in practice.
        return sealed && CultivarConfig.GREENHOUSE_ENABLED.get();
    }

    public int volume() {
        return volume;
    }

    /** The current temperature, or the setpoint before the first update. */
    public float temperature() {
        return Float.isNaN(temperature) ? setpoint : temperature;
    }

    public float setpoint() {
        return setpoint;
    }

    public float humidity() {
        return humidity;
    }

    public float insulation() {
        return insulation;
    }

    /** Minimum light level supplied by grow lights, or 0 without any. */
    public int lightFloor() {
        return growLights > 0 ? GROW_LIGHT_FLOOR : 0;
    }

    public int growLights() {
        return growLights;
    }

    public int humidifiers() {
        return humidifiers;
    }

    public int dehumidifiers() {
        return dehumidifiers;
    }

    /** Request a rescan of the enclosure. */
    public void markDirty() {
        dirty = true;
    }

    public void adjustSetpoint(float delta) {
        // The setpoint stays within -0.5 to 2.0; 1.9 plus 0.2 becomes 2.0.
        setpoint = Mth.clamp(setpoint + delta, -0.5f, 2.0f);
        markUpdated();
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // With the greenhouse disabled no scan starts and the climate stops changing.
        if (!CultivarConfig.GREENHOUSE_ENABLED.get()) {
            return;
        }
        // A scan that never came back is not worth waiting for forever.
        if (scanning && level.getGameTime() - lastScan > 200) {
            // Clearing scanning and setting dirty lets the check below start a new scan on this
            // same tick, since more than 200 ticks also passes the 10-tick throttle.
            scanning = false;
            dirty = true;
        }
        if (dirty && !scanning
                && (lastScan == Long.MIN_VALUE || level.getGameTime() - lastScan >= 10)) {
            startScan(level);
        }

        // Scan checks run every tick, but the climate only moves on game times divisible by 20.
        if (level.getGameTime() % 20 != 0L) {
            return;
        }
        float natural = Environment.naturalTemperature(level, pos, level.getBiome(pos).value());

        // Sealed: ease toward the setpoint, scaled by insulation.
        // Unsealed: drift back toward the natural climate.
        if (Float.isNaN(temperature)) {
            temperature = natural;
        }
        if (sealed) {
            // Each update closes a fraction of the gap to the setpoint: with insulation 0.5 and a
            // factor of 1.0 the rate is 0.01, so 0.5 toward 0.8 moves by 0.003; Math.min keeps the
            // step from overshooting.
            float rate = 0.02f * insulation
                    * CultivarConfig.GREENHOUSE_INSULATION_FACTOR.get().floatValue();
            temperature += (setpoint - temperature) * Math.min(1f, rate);
            // Two humidifiers and no dehumidifiers give 0.5 + 0.5 = 1.0; the clamp keeps the
            // target in 0..1, and humidity closes 10% of the gap per update.
            float humidityTarget = Mth.clamp(0.5f + 0.25f * humidifiers - 0.25f * dehumidifiers,
                    0.0f, 1.0f);
            humidity += (humidityTarget - humidity) * 0.1f;
        } else {
            // Unsealed, both values close 20% of their gap per update, so they return faster than
            // a sealed climate drifts.
            temperature += (natural - temperature) * 0.2f;
            humidity += (0.5f - humidity) * 0.2f;
        }

        if (level.getGameTime() % 100L == 0L) {
            // Climate changes only go through markUpdated on game times divisible by 100, not on
            // every 20-tick step.
            markUpdated();
        }
    }

    private void startScan(ServerLevel level) {
        // dirty is cleared and scanning set before submitting, so no second scan starts while this
        // one is pending.
        dirty = false;
        scanning = true;
        lastScan = level.getGameTime();
        long start = System.nanoTime();
        int max = CultivarConfig.CLIMATE_VOLUME_MAX.get();
        ClimateScan.Snapshot snapshot = ClimateScan.snapshot(level, worldPosition, max);
        TickStats.record("climate", System.nanoTime() - start, 1);

        // An immutable copy is captured so the callback can check that this entity still occupies
        // the position.
        BlockPos pos = worldPosition.immutable();
        AsyncWork.submit("climate-flood-fill",
                () -> ClimateScan.floodFill(snapshot),
                result -> {
                    // A result for a removed or replaced entity is dropped without touching the
                    // climate index.
                    if (isRemoved() || level.getBlockEntity(pos) != this) {
                        return;
                    }
                    scanning = false;
                    applyScan(level, result);
                });
    }

    private void applyScan(ServerLevel level, ClimateScan.Result result) {
        sealed = result.sealed();
        volume = result.volume().size();
        insulation = result.insulation();
        growLights = result.growLights();
        humidifiers = result.humidifiers();
        dehumidifiers = result.dehumidifiers();
        if (sealed) {
            LevelState.get(level).climate().put(
                    worldPosition, result.volume(), result.boundary(), true);
        } else {
            // Not sealed: no controlled volume, but the scanned blocks and
            // the area around the controller are still watched for changes.
            LongOpenHashSet watch = new LongOpenHashSet(result.volume());
            watch.addAll(result.boundary());
            for (BlockPos p : BlockPos.betweenClosed(
                    worldPosition.offset(-2, -2, -2), worldPosition.offset(2, 2, 2))) {
                watch.add(p.asLong());
            }
            LevelState.get(level).climate().put(
                    worldPosition, new LongOpenHashSet(), watch, false);
            // Reset after registering, so an unsealed controller reports zero volume even though
            // the scan counted blocks.
            volume = 0;
        }
        markUpdated();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // The climate index entry is only removed on the server side.
        if (level instanceof ServerLevel serverLevel) {
            LevelState.get(serverLevel).climate().remove(worldPosition);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The saved structure may be out of date, so every load triggers a fresh scan.
        dirty = true;
    }

    // ---- MenuProvider ----

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_CLIMATE);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ClimateControllerMenu(id, inventory, data, this, worldPosition);
    }

    // ---- Persistence ----
    // The structure is saved as well, but a rescan is requested on load.

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("setpoint", setpoint);
        // NaN is stored as the setpoint, so a reloaded controller never starts with NaN.
        output.putFloat("temperature", Float.isNaN(temperature) ? setpoint : temperature);
        output.putFloat("humidity", humidity);
        output.putBoolean("sealed", sealed);
        output.putInt("volume", volume);
        output.putFloat("insulation", insulation);
        output.putInt("grow_lights", growLights);
        output.putInt("humidifiers", humidifiers);
        output.putInt("dehumidifiers", dehumidifiers);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        setpoint = input.getFloatOr("setpoint", 0.8f);
        // setpoint is read first so the fallback here uses the loaded setpoint.
        temperature = input.getFloatOr("temperature", setpoint);
        humidity = input.getFloatOr("humidity", 0.5f);
        sealed = input.getBooleanOr("sealed", false);
        volume = input.getIntOr("volume", 0);
        insulation = input.getFloatOr("insulation", 0f);
        growLights = input.getIntOr("grow_lights", 0);
        humidifiers = input.getIntOr("humidifiers", 0);
        dehumidifiers = input.getIntOr("dehumidifiers", 0);
    }
}
