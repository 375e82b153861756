/*
 * Spawns each of the mod's entities in the shared test level, ticks the server and checks how they
 * move, what they produce and when they are removed. Static helpers create and add an entity, tick
 * until an entity is removed or a tick limit passes, collect a player's new messages, and lay a
 * row of managed soil whose nitrogen rises by one per block. The first test follows the soil
 * rover, falling produce and three drifting effects to the end of their lives. The second covers
 * drones, a harvester cart and a walled-in rover when their work is missing or cut short.
 */
package com.ixnorio.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnorio.TestGame;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Gene;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;
import com.ixnorio.world.Field;
import com.ixnorio.data.Nutrient;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EntitiesTest {
    /**
     * Positions the entity before adding it, so its first tick starts at the given point.
     */
    static <T extends Entity> T spawn(EntityType<T> type, Vec3 at) {
        T entity = type.create(TestGame.level(), EntitySpawnReason.EVENT);
        entity.setPos(at.x, at.y, at.z);
        TestGame.level().addFreshEntity(entity);
        return entity;
    }

    static void tickUntilRemoved(Entity entity, int max) {
        // Stops as soon as the entity is removed. Callers then assert removal, so a limit that is
        // too small fails the test instead of looping on.
        for (int i = 0; i < max && !entity.isRemoved(); i++) TestGame.tick(1);
    }

    static List<String> messages(ServerPlayer player, int from) {
        return player.systemMessages().subList(from, player.systemMessages().size()).stream().map(c -> c.getString()).toList();
    }

    /**
     * Nitrogen is 20 plus the block's index, so each reading identifies its block: block 1 reads
     * 21. Phosphorus, potassium and pH are the same everywhere.
     */
    static void soilStrip(BlockPos start, int length) {
        for (int i = 0; i < length; i++) {
            BlockPos pos = start.east(i);
            TestGame.level().setBlock(pos, ModBlocks.MANAGED_SOIL.get().defaultBlockState(), 3);
            ManagedSoilBlockEntity soil = (ManagedSoilBlockEntity) TestGame.level().getBlockEntity(pos);
            soil.set(Nutrient.NITROGEN, 20 + i);
            soil.set(Nutrient.PHOSPHORUS, 30);
            soil.set(Nutrient.POTASSIUM, 40);
            soil.setPh(6.5F);
        }
    }

    @Test
    void eachEntitySpawnsTicksAndEndsAsItsCodeSays() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();

        // The rover walks its sixteen steps over managed soil, reporting each reading and the averages.
        ServerPlayer owner = TestGame.newPlayer("Surveyor");
        BlockPos soil = pos.below();
        // Eighteen soil blocks cover the start block and all sixteen steps east of it.
        soilStrip(soil, 18);
        SoilProbeRoverEntity rover = ModEntities.SOIL_PROBE_ROVER.get().create(level, EntitySpawnReason.EVENT);
        rover.deploy(pos, Direction.EAST, owner.getUUID());
        level.addFreshEntity(rover);
        int said = owner.systemMessages().size();
        tickUntilRemoved(rover, 800);
        assertTrue(rover.isRemoved());
        List<String> lines = messages(owner, said);
        // One message per step, plus the final summary.
        assertEquals(SoilProbeRoverEntity.MAX_STEPS + 1, lines.size());
        // The first reading is taken one block east of the start, where nitrogen is 20 + 1 = 21.
        assertEquals(Texts.tr(Texts.MSG_ROVER_READING, 1, 21, 30, 40, "6.50").getString(), lines.getFirst());
        // Nitrogen over steps 1 to 16 runs from 21 to 36, which averages 28.5 and is shown as 29.
        assertEquals(Texts.tr(Texts.MSG_ROVER_DONE, 16, 29, 30, 40, "6.50").getString(), lines.getLast());
        // The rover ends sixteen blocks east of where it was deployed.
        assertEquals(pos.getX() + 16, rover.blockPosition().getX());

        // Falling produce hops, lands and becomes a plain item.
        BlockPos tree = pos.offset(0, 3, 4);
        FallingProduceEntity.spawn(level, tree, new ItemStack(ModItems.produce(CropSpecies.GOURD), 3));
        // The new entity is found by searching a box one block around the spawn point.
        FallingProduceEntity fruit = level.getEntitiesOfClass(FallingProduceEntity.class, new AABB(tree).inflate(1)).getFirst();
        tickUntilRemoved(fruit, 200);
        assertTrue(fruit.isRemoved());
        // The box reaches five blocks down, which covers the item left after the produce lands
        // below the tree.
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(tree).inflate(3, 5, 3));
        assertEquals(1, dropped.size());
        assertTrue(dropped.getFirst().getItem().is(ModItems.produce(CropSpecies.GOURD)));
        assertEquals(3, dropped.getFirst().getItem().getCount());
        assertTrue(dropped.getFirst().getY() < tree.getY());

        // The effects drift as configured and end after their lifetimes.
        Vec3 air = Vec3.atCenterOf(pos.offset(0, 6, 8));
        SporeDriftEntity spores = spawn(ModEntities.SPORE_DRIFT.get(), air);
        // The two floats are per-tick x and z drift. Over ten ticks, 0.05 and -0.02 move the
        // spores +0.5 in x and -0.2 in z.
        spores.configure(0.05F, -0.02F, 0xFF556B2F);
        MistCloudEntity mist = spawn(ModEntities.MIST_CLOUD.get(), air.add(4, 0, 0));
        mist.drift(new Vec3(0, 0.01, 0));
        WaterJetEntity jet = spawn(ModEntities.WATER_JET.get(), air.add(8, 0, 0));
        jet.launch(new Vec3(0.1, 0.2, 0));
        TestGame.tick(10);
        assertEquals(air.x + 0.5, spores.getX(), 1e-6);
        assertEquals(air.z - 0.2, spores.getZ(), 1e-6);
        assertEquals(0xFF556B2F, spores.color());
        // The mist was given no colour, so it keeps its own.
        assertEquals(0xC0E8F4FF, mist.color());
        // A drift of 0.01 upward per tick raises the mist by 0.1 over ten ticks.
        assertEquals(air.y + 0.1, mist.getY(), 1e-6);
        assertTrue(jet.getDeltaMovement().y < 0, "the jet falls under its own gravity");
        // The jet still exists after 17 ticks and is gone after the 18th.
        TestGame.tick(7);
        assertFalse(jet.isRemoved());
        TestGame.tick(1);
        assertTrue(jet.isRemoved());
        // Brings the total to 99 ticks, one short of the point where the spores are removed on the
        // next tick.
        TestGame.tick(100 - 18 - 1);
        assertFalse(spores.isRemoved());
        TestGame.tick(1);
        assertTrue(spores.isRemoved());
        // Twenty more ticks, 120 in total, are enough for the mist to be removed.
        TestGame.tick(20);
        assertTrue(mist.isRemoved());
        // Spores reject damage, so hurtServer reports false.
        assertFalse(spores.hurtServer(level, TestGame.player().damageSources().playerAttack(TestGame.player()), 5F));
    }

    @Test
    void machinesGiveUpOnEmptyWorkAndDropWhatTheyCarryWithoutAHome() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();

        // A drone sent to a donor with no flowers comes home without dusting the target.
        CropBlockEntity donor = Field.plant(pos.offset(4, -1, 2), CropSpecies.CLOVER, Field.HARDY.withGene(Gene.YIELD, 3, 3), 0L);
        CropBlockEntity target = Field.toFlowering(Field.plant(pos.offset(-2, -1, 2), CropSpecies.CLOVER, Field.HARDY, 0L));
        PollinatorDroneEntity drone = ModEntities.POLLINATOR_DRONE.get().create(level, EntitySpawnReason.EVENT);
        drone.assign(pos, donor.getBlockPos(), target.getBlockPos(), false);
        level.addFreshEntity(drone);
        tickUntilRemoved(drone, 400);
        assertTrue(drone.isRemoved());
        assertFalse(target.isPollinated());

        // A flowering donor's pollen reaches the target (a drone misses one flower in fifty, so a few may fly).
        Field.toFlowering(donor);
        // Up to five flights are allowed so the one-in-fifty miss does not fail the test. Each
        // drone must still be removed within 400 ticks.
        for (int flight = 0; flight < 5 && !target.isPollinated(); flight++) {
            drone = ModEntities.POLLINATOR_DRONE.get().create(level, EntitySpawnReason.EVENT);
            drone.assign(pos, donor.getBlockPos(), target.getBlockPos(), false);
            level.addFreshEntity(drone);
            tickUntilRemoved(drone, 400);
            assertTrue(drone.isRemoved());
        }
        assertTrue(target.isPollinated());
        // The first yield allele of the recorded donor genome is the donor's 3.
        assertEquals(3, target.donor().first(Gene.YIELD));

        // A hit switches a drone off at once.
        PollinatorDroneEntity hit = spawn(ModEntities.POLLINATOR_DRONE.get(), Vec3.atCenterOf(pos.above(3)));
        // Unlike the spores, the drone accepts the hit, and it is removed at once.
        assertTrue(hit.hurtServer(level, TestGame.player().damageSources().playerAttack(TestGame.player()), 1F));
        assertTrue(hit.isRemoved());

        // A cart with no collector at home harvests its route, replants, and drops its haul where it ends.
        BlockPos field = pos.offset(0, -1, 6);
        CropBlockEntity ripe = Field.plant(field, CropSpecies.MAIZE, Field.HARDY, 0L);
        Field.boneMeal(ripe.getBlockPos(), 18);
        HarvesterCartEntity cart = ModEntities.HARVESTER_CART.get().create(level, EntitySpawnReason.EVENT);
        // The cart's home is three blocks east of the field. Its route visits the ripe crop, then
        // a point eight blocks east of the field.
        cart.assign(pos.offset(3, -1, 6), List.of(ripe.getBlockPos(), field.above().east(8)), 18);
        level.addFreshEntity(cart);
        tickUntilRemoved(cart, 400);
        assertTrue(cart.isRemoved());
        assertTrue(level.getBlockState(ripe.getBlockPos()).getBlock() instanceof com.ixnorio.block.CultivarCropBlock);
        // After replanting, the same block is still a crop, back at stage 0.
        assertEquals(0, com.ixnorio.block.CultivarCropBlock.stage(level.getBlockState(ripe.getBlockPos())));
        // The haul is looked for within two blocks of the home position.
        List<ItemEntity> haul = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.offset(3, 0, 6)).inflate(2));
        assertTrue(haul.stream().anyMatch(e -> e.getItem().is(ModItems.produce(CropSpecies.MAIZE))));

        // A rover walled in after two steps reports the two readings it took.
        ServerPlayer owner = TestGame.newPlayer("Walled");
        BlockPos start = pos.offset(0, 0, 10);
        soilStrip(start.below(), 3);
        // Stone in the third block east of the start and in the block above it stops the rover
        // after two steps.
        level.setBlock(start.east(3), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(start.east(3).above(), Blocks.STONE.defaultBlockState(), 3);
        SoilProbeRoverEntity rover = ModEntities.SOIL_PROBE_ROVER.get().create(level, EntitySpawnReason.EVENT);
        rover.deploy(start, Direction.EAST, owner.getUUID());
        level.addFreshEntity(rover);
        int said = owner.systemMessages().size();
        tickUntilRemoved(rover, 300);
        assertTrue(rover.isRemoved());
        // The two readings, 21 and 22, average 21.5 and are shown as 22.
        assertEquals(Texts.tr(Texts.MSG_ROVER_DONE, 2, 22, 30, 40, "6.50").getString(), messages(owner, said).getLast());
    }
}
