/*
 * Tests how blight breaks out, spreads and kills. The blightTicks helper speeds blight up to one
 * blight tick every 20 game ticks and sets the monoculture and moisture weights. It restores 200,
 * 4.0 and 0.75 in a finally block, because these config values are global. The first test waits
 * for a random outbreak in a wet 3 by 3 monoculture and then checks that dead crops leave depleted
 * soil. The second infects one crop by hand and checks which of its three neighbours catch the
 * disease.
 */
package com.ixnorio.world;

import static com.ixnorio.world.Field.HARDY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class BlightTest {
    /** HARDY but blight-susceptible: the wheatline strain is not defeated by it. */
    static final Genome SUSCEPTIBLE = HARDY.withGene(Gene.BLIGHT_RESISTANCE, 0, 0);

    static Identifier wheatlineStrain() {
        // Takes the first strain the level's catalog lists for wheatline. This is the strain that
        // HARDY resists and SUSCEPTIBLE does not.
        return Catalog.get(TestGame.level()).strainsFor(CropSpecies.WHEATLINE.key()).getFirst();
    }

    /** Blight ticks every 20 game ticks while this runs, with the given monoculture and moisture weights. */
    static void blightTicks(int ticks, double monoculture, double moisture) {
        // The finally block restores the values even if ticking throws, so a failure here does not
        // leak fast blight into other tests.
        CultivarConfig.BLIGHT_TICK_INTERVAL.set(20);
        CultivarConfig.MONOCULTURE_MULTIPLIER_MAX.set(monoculture);
        CultivarConfig.MOISTURE_TRANSMISSION_BONUS.set(moisture);
        try {
            TestGame.tick(ticks);
        } finally {
            CultivarConfig.BLIGHT_TICK_INTERVAL.set(200);
            CultivarConfig.MONOCULTURE_MULTIPLIER_MAX.set(4.0);
            CultivarConfig.MOISTURE_TRANSMISSION_BONUS.set(0.75);
        }
    }

    @Test
    void blightBreaksOutInAWetMonocultureAndItsDeadLeaveDepletedSoil() {
        ServerLevel level = TestGame.level();
        BlockPos pos = TestGame.area();
        List<CropBlockEntity> field = new ArrayList<>();
        // Nine adjacent crops of one species and one genome form the monoculture that the raised
        // weight of 20.0 acts on.
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                field.add(Field.plant(pos.offset(x, 0, z), CropSpecies.WHEATLINE, SUSCEPTIBLE, 0L));
            }
        }
        // Outbreak is random, so the loop runs up to 40 rounds of 100 ticks, each worth five
        // blight ticks. It stops as soon as any crop is blighted.
        for (int i = 0; i < 40 && field.stream().noneMatch(CropBlockEntity::isBlighted); i++) {
            blightTicks(100, 20.0, 5.0);
        }
        assertTrue(field.stream().anyMatch(CropBlockEntity::isBlighted));
        // The wheatline strain kills in eight blight ticks.
        blightTicks(400, 20.0, 5.0);
        int dead = 0;
        for (CropBlockEntity crop : field) {
            // A dead crop leaves air, and the soil block beneath it must have turned into depleted
            // soil.
            if (level.getBlockState(crop.getBlockPos()).isAir()) {
                dead++;
                assertEquals(ModBlocks.DEPLETED_SOIL.get(), level.getBlockState(crop.getBlockPos().below()).getBlock());
            }
        }
        assertTrue(dead > 0);
    }

    @Test
    void blightSpreadsToSusceptibleNeighboursButNotToImmuneOrScreenedOnes() {
        BlockPos pos = TestGame.area();
        CropBlockEntity sick = Field.plant(pos, CropSpecies.WHEATLINE, SUSCEPTIBLE, 0L);
        CropBlockEntity next = Field.plant(pos.east(), CropSpecies.WHEATLINE, SUSCEPTIBLE, 0L);
        CropBlockEntity immune = Field.plant(pos.west(), CropSpecies.WHEATLINE, HARDY, 0L);
        // Two blocks south, behind a screen two blocks high on the block in between.
        CropBlockEntity screened = Field.plant(pos.south(2), CropSpecies.WHEATLINE, SUSCEPTIBLE, 0L);
        TestGame.place(pos.south(), ModItems.ISOLATION_SCREEN.get());
        TestGame.place(pos.south().above(), ModItems.ISOLATION_SCREEN.get());
        // The infection is set directly instead of waiting for an outbreak, and spread is then run
        // at the normal weights of 4.0 and 0.75.
        sick.infect(wheatlineStrain());
        // Each round of 20 ticks is one blight tick. Up to 20 rounds run, stopping once the east
        // neighbour is blighted.
        for (int i = 0; i < 20 && !next.isBlighted(); i++) {
            blightTicks(20, 4.0, 0.75);
        }
        assertTrue(next.isBlighted());
        assertFalse(immune.isBlighted());
        assertFalse(screened.isBlighted());
        // Confirms directly that the west crop stayed clean because HARDY is immune to this
        // strain, not because of chance.
        assertTrue(BlightSystem.isImmune(immune, Catalog.get(TestGame.level()).strain(wheatlineStrain()).orElseThrow(),
                Catalog.get(TestGame.level()).table()));
        // Bone meal is refused on a blighted crop.
        ItemStack meal = new ItemStack(Items.BONE_MEAL, 2);
        TestGame.use(sick.getBlockPos(), meal);
        assertEquals(2, meal.getCount());
    }
}
