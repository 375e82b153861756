/*
 * Declares the mod's seven entity types in the cultivar namespace on one deferred register. Each
 * holder resolves to its type only after that register's registration has run. Every type is in
 * the MISC category, has no loot table, and sets its hitbox, tracking range and update interval in
 * a builder lambda. Three short-lived kinds (spore drift, water jet and mist cloud) are also never
 * written to disk, can't be summoned by command and ignore fire.
 */
package com.ixnorio.registry;

import com.ixnorio.entity.FallingProduceEntity;
import com.ixnorio.entity.HarvesterCartEntity;
import com.ixnorio.entity.MistCloudEntity;
import com.ixnorio.entity.PollinatorDroneEntity;
import com.ixnorio.entity.SoilProbeRoverEntity;
import com.ixnorio.entity.SporeDriftEntity;
import com.ixnorio.entity.WaterJetEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity-type registry. */
public final class ModEntities {
    /**
     * The holders below stay empty until this register's registration event runs; calling get() on
     * them before that throws, so nothing may read these entity types during class loading.
     */
    public static final DeferredRegister.Entities ENTITIES =
            DeferredRegister.createEntities("cultivar");

    /**
     * sized takes width then height in blocks, so the drone's box is 0.5 wide and 0.3 tall.
     * clientTrackingRange is in chunks and updateInterval in ticks, so clients within 8 chunks get
     * a position update every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PollinatorDroneEntity>> POLLINATOR_DRONE =
            ENTITIES.registerEntityType("pollinator_drone", PollinatorDroneEntity::new, MobCategory.MISC,
                    b -> b.sized(0.5f, 0.3f).clientTrackingRange(8).updateInterval(2).noLootTable());

    public static final DeferredHolder<EntityType<?>, EntityType<HarvesterCartEntity>> HARVESTER_CART =
            ENTITIES.registerEntityType("harvester_cart", HarvesterCartEntity::new, MobCategory.MISC,
                    b -> b.sized(0.9f, 0.7f).clientTrackingRange(8).updateInterval(2).noLootTable());

    /**
     * Synced more coarsely than the machines: every 5 ticks within 6 chunks. noSave means the
     * entity is dropped rather than stored when its chunk unloads, and noSummon keeps it out of
     * the summon command.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SporeDriftEntity>> SPORE_DRIFT =
            ENTITIES.registerEntityType("spore_drift", SporeDriftEntity::new, MobCategory.MISC,
                    b -> b.sized(0.6f, 0.4f).clientTrackingRange(6).updateInterval(5)
                          .noSave().noSummon().noLootTable().fireImmune());

    /**
     * Same transient flags as the spore drift, but with a 2-tick update interval, which keeps the
     * small 0.25 box in step on clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WaterJetEntity>> WATER_JET =
            ENTITIES.registerEntityType("water_jet", WaterJetEntity::new, MobCategory.MISC,
                    b -> b.sized(0.25f, 0.25f).clientTrackingRange(6).updateInterval(2)
                          .noSave().noSummon().noLootTable().fireImmune());

    public static final DeferredHolder<EntityType<?>, EntityType<SoilProbeRoverEntity>> SOIL_PROBE_ROVER =
            ENTITIES.registerEntityType("soil_probe_rover", SoilProbeRoverEntity::new, MobCategory.MISC,
                    b -> b.sized(0.6f, 0.3f).clientTrackingRange(8).updateInterval(2).noLootTable());

    public static final DeferredHolder<EntityType<?>, EntityType<FallingProduceEntity>> FALLING_PRODUCE =
            ENTITIES.registerEntityType("falling_produce", FallingProduceEntity::new, MobCategory.MISC,
                    b -> b.sized(0.35f, 0.35f).clientTrackingRange(6).updateInterval(2).noLootTable());

    /**
     * The widest box in the file, 1.2 by 0.6. It shares the 5-tick, 6-chunk sync and the no-save,
     * no-summon, fire-immune flags of the spore drift.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MistCloudEntity>> MIST_CLOUD =
            ENTITIES.registerEntityType("mist_cloud", MistCloudEntity::new, MobCategory.MISC,
                    b -> b.sized(1.2f, 0.6f).clientTrackingRange(6).updateInterval(5)
                          .noSave().noSummon().noLootTable().fireImmune());

    private ModEntities() {}
}
