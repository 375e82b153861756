/*
 * Tests check what the world renderers submit for the mod's blocks, entities and particles.
 * Floating readouts appear over the climate controller, trial marker and seed bank, and a progress
 * bar over a working genome lab. Every mod entity type listed gets a renderer that draws a model,
 * geometry or an item, and each particle type rises or sinks and then dies. The near helpers
 * render one frame and keep only submissions close to the camera, so assertions see what stands by
 * the test area. Blocks are placed and screens used through ClientGame, with ticks between steps
 * so the client catches up.
 */
package com.ixnorio.client;

import static com.ixnorio.client.ClientGame.client;
import static com.ixnorio.client.ClientGame.open;
import static com.ixnorio.client.ClientGame.placed;
import static com.ixnorio.client.ClientGame.put;
import static com.ixnorio.client.ClientGame.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.TestGame;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.blockentity.TrialMarkerBlockEntity;
import com.ixnorio.client.particle.CultivarParticle;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.entity.FallingProduceEntity;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.world.HarvestLogic;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import host.Client;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WorldRenderTest {
    /** What the world renderers submitted within a few blocks of the camera (the player stands beside the area). */
    static List<SubmitNodeCollector.Submit> near() {
        // The cut-off depends on the kind of submission. Text must lie within 8, models within 10
        // and items within 16. Geometry is judged only by its first vertex, with |x| + |z| under
        // 10 and y ignored, and geometry with no vertices is dropped.
        return client().render().world().submits().stream().filter(s -> switch (s) {
            case SubmitNodeCollector.Text t -> t.position().length() < 8;
            case SubmitNodeCollector.Geometry g -> !g.vertices().isEmpty() && Math.abs(g.vertices().getFirst().x) + Math.abs(g.vertices().getFirst().z) < 10;
            case SubmitNodeCollector.ModelNode m -> m.pose().getTranslation(new org.joml.Vector3f()).length() < 10;
            case SubmitNodeCollector.ItemNode i -> i.pose().getTranslation(new org.joml.Vector3f()).length() < 16;
        }).toList();
    }

    static List<String> nearTexts() {
        return near().stream().filter(s -> s instanceof SubmitNodeCollector.Text).map(s -> ((SubmitNodeCollector.Text) s).text()).toList();
    }

    /**
     * Any nearby geometry counts here, so anything else drawn as geometry near the camera would
     * also count as a bar.
     */
    static long nearBars() {
        return near().stream().filter(s -> s instanceof SubmitNodeCollector.Geometry).count();
    }

    @Test
    void theBlockReadoutsFloatTheClimateTheTrialLabelTheMachineProgressAndTheSeedBankLines() {
        Client c = client();
        BlockPos pos = placed(ModBlocks.CLIMATE_CONTROLLER);
        c.tick(25);
        ClimateControllerBlockEntity climate = (ClimateControllerBlockEntity) TestGame.level().getBlockEntity(pos);
        List<String> texts = nearTexts();
        assertTrue(texts.contains(tr("gui.cultivar.readout.unsealed")), texts.toString());
        // Temperature and setpoint are both formatted with two decimals in Locale.ROOT, matching
        // the readout's text.
        assertTrue(texts.contains(tr("gui.cultivar.readout.temp", String.format(Locale.ROOT, "%.2f", climate.temperature()),
                String.format(Locale.ROOT, "%.2f", climate.setpoint()))), texts.toString());

        pos = placed(ModBlocks.TRIAL_MARKER);
        assertTrue(nearTexts().isEmpty(), "an unnumbered marker shows no label");
        ItemStack tag = new ItemStack(ModItems.TRIAL_TAG.get());
        // The tag's custom name becomes the marker's label, followed by " #" and the number the
        // marker was given.
        tag.set(DataComponents.CUSTOM_NAME, Component.literal("Drought row"));
        TestGame.use(pos, tag);
        c.tick();
        TrialMarkerBlockEntity marker = (TrialMarkerBlockEntity) TestGame.level().getBlockEntity(pos);
        assertEquals(List.of("Drought row #" + marker.number()), nearTexts());

        pos = placed(ModBlocks.GENOME_LAB);
        open(pos);
        assertEquals(0, nearBars(), "no bar while idle");
        // A seed stack plus paper starts the lab; after 25 ticks the work should show as a bar.
        put(0, HarvestLogic.seedStack(CropSpecies.MAIZE, Genome.homozygous(1, 1, 1, 1, 1, 1, 1, 1), 0, false));
        put(1, new ItemStack(Items.PAPER));
        c.tick(25);
        assertTrue(nearBars() > 0, "a progress bar while it works");

        pos = placed(ModBlocks.SEED_BANK);
        SeedBankBlockEntity bank = (SeedBankBlockEntity) TestGame.level().getBlockEntity(pos);
        // The seed bank's label counts stored lines against capacity: 0 at first, then 1 after
        // widget 1 stores a packet.
        assertTrue(nearTexts().contains(tr("gui.cultivar.label.lines", 0, bank.capacity())));
        open(pos);
        put(0, HarvestLogic.seedStack(CropSpecies.GOURD, Genome.homozygous(2, 1, 1, 1, 1, 1, 1, 1), 0, false));
        c.click(c.widgets().get(1));
        c.tick(2);
        assertTrue(nearTexts().contains(tr("gui.cultivar.label.lines", 1, bank.capacity())), nearTexts().toString());
        c.minecraft().setScreen(null);
    }

    @Test
    void everyEntityTypeHasARendererThatDrawsItsModelEffectOrItem() {
        Client c = client();
        c.minecraft().setScreen(null);
        BlockPos pos = TestGame.area();
        c.tick();
        // In a fixed order (Map.of's changes from run to run): the spore and mist particles come by chance, the jet's
        // droplets (short-lived) on every tick, so the jet goes last.
        List<Map.Entry<EntityType<?>, Predicate<SubmitNodeCollector.Submit>>> draws = List.of(
                Map.entry(ModEntities.POLLINATOR_DRONE.get(), s -> s instanceof SubmitNodeCollector.ModelNode),
                Map.entry(ModEntities.HARVESTER_CART.get(), s -> s instanceof SubmitNodeCollector.ModelNode),
                Map.entry(ModEntities.SOIL_PROBE_ROVER.get(), s -> s instanceof SubmitNodeCollector.ModelNode),
                Map.entry(ModEntities.SPORE_DRIFT.get(), s -> s instanceof SubmitNodeCollector.Geometry),
                Map.entry(ModEntities.MIST_CLOUD.get(), s -> s instanceof SubmitNodeCollector.Geometry),
                Map.entry(ModEntities.WATER_JET.get(), s -> s instanceof SubmitNodeCollector.Geometry));
        for (var entry : draws) {
            // Each entity is created for loading, set above the area's centre and given a small
            // upward push. Two ticks let it reach the client, where its copy is found by UUID.
            Entity entity = entry.getKey().create(TestGame.level(), EntitySpawnReason.LOAD);
            entity.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0, 0);
            entity.setDeltaMovement(new Vec3(0.1, 0.3, 0));
            TestGame.level().addFreshEntity(entity);
            c.tick(2);
            Entity copy = c.level().getAllEntities().stream().filter(e -> e.getUUID().equals(entity.getUUID())).findFirst().orElseThrow();
            assertNotNull(c.minecraft().levelRenderer.getEntityRenderDispatcher().getRenderer(copy), entry.getKey().toString());
            assertTrue(near().stream().anyMatch(entry.getValue()), entry.getKey().toString());
            // Discarding and ticking removes the entity before the next type is checked.
            entity.discard();
            c.tick();
        }
        Vec3 center = Vec3.atCenterOf(pos);
        // After the loop, the effect entities must have left at least one CultivarParticle within
        // 4 blocks of the area's centre.
        assertTrue(c.minecraft().particleEngine.particles().stream().anyMatch(p -> p instanceof CultivarParticle
                && p.getPos().distanceTo(center) < 4), "the effects spawn their particles");

        // Three gourds start falling 12 blocks above the area; within two ticks their item must be
        // drawn near the camera.
        FallingProduceEntity.spawn(TestGame.level(), pos.above(12), new ItemStack(ModItems.produce(CropSpecies.GOURD), 3));
        c.tick(2);
        assertTrue(near().stream().anyMatch(s -> s instanceof SubmitNodeCollector.ItemNode i
                && i.stack().is(ModItems.produce(CropSpecies.GOURD))), "the falling produce draws its item");
    }

    @Test
    void eachParticleTypeMakesAParticleThatDriftsItsWayAndDies() {
        Client c = client();
        BlockPos pos = TestGame.area().above(6);
        c.tick();
        // True means the particle should rise and false that it should not. Entries are
        // independent, so Map.of's changing order does not matter.
        Map<SimpleParticleType, Boolean> floats = Map.of(ModParticles.POLLEN_MOTE.get(), true, ModParticles.MIST_WISP.get(), true,
                ModParticles.SPORE_SPECK.get(), false, ModParticles.WATER_DROPLET.get(), false, ModParticles.SOIL_CRUMB.get(), false);
        for (var entry : floats.entrySet()) {
            // Each particle starts at a block centre six blocks above the area with zero velocity.
            Particle p = c.minecraft().particleEngine.createParticle(entry.getKey(), pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 0, 0, 0);
            assertTrue(p instanceof CultivarParticle, entry.getKey().toString());
            double y = p.getPos().y;
            for (int i = 0; i < 5; i++) c.clientTick();
            assertEquals(entry.getValue(), p.getPos().y > y, entry.getKey() + " floats " + entry.getValue());
            assertTrue(p.getLifetime() > 0 && p.getLifetime() < 80);
            // The lifetime is under 80, and 5 + 80 client ticks have passed since the particle was
            // made, so it must be dead.
            for (int i = 0; i < 80; i++) c.clientTick();
            assertFalse(p.isAlive(), entry.getKey() + " outlives its lifetime");
        }
    }
}
