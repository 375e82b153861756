/*
 * Checks one sample of each kind of generated data, as the running server loaded it, against the
 * figures its providers put in. The samples are a processing recipe, an item tag, two data-map
 * prices, the allele registry and the custom dimension. Each test looks its entry up through the
 * server's own recipe manager, registries or levels. A failure therefore means the generated
 * files, or the way they load, disagree with the expected values.
 */
package com.ixnorio.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.TestGame;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.CultivarRegistries;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.DefaultGenetics;
import com.ixnorio.market.MarketValues;
import com.ixnorio.processing.ProcessingRecipe;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModTags;
import com.ixnorio.world.dimension.CanopyChunkGenerator;
import com.ixnorio.world.dimension.CultivarDimensions;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.dimension.LevelStem;

import org.junit.jupiter.api.Test;

/** What the data run wrote, as the server loaded it, against what the providers put in. */
class GeneratedDataTest {
    /**
     * JUnit makes a new instance for each test, so this runs before every test. The tests only
     * read from the server.
     */
    private final MinecraftServer server = TestGame.server();

    @Test
    void aProcessingRecipe() {
        var holder = server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath("cultivar", "processing/soy_oil"))).orElseThrow();
        ProcessingRecipe recipe = assertInstanceOf(ProcessingRecipe.class, holder.value());
        // The recipe takes three inputs per batch and runs for 200 ticks.
        assertEquals(3, recipe.count());
        assertEquals(200, recipe.ticks());
        assertTrue(recipe.input().test(new ItemStack(ModItems.produce(CropSpecies.SOYBEAN))));
        assertEquals(ModItems.SOY_OIL.get(), recipe.result().create().getItem());
    }

    @Test
    void aTag() {
        // Coal is in the burn-fuel tag and paper is not, so the tag is neither empty nor
        // catch-all.
        assertTrue(new ItemStack(Items.COAL).is(ModTags.Items.BURN_FUEL));
        assertFalse(new ItemStack(Items.PAPER).is(ModTags.Items.BURN_FUEL));
    }

    @Test
    void aDataMapValue() {
        assertEquals(0.20f, MarketValues.base(new ItemStack(ModItems.produce(CropSpecies.VALUES[6]))));
        assertEquals(8.0f, MarketValues.base(new ItemStack(ModItems.RIBBON_GOLD.get())));
    }

    @Test
    void theGeneticsEntries() {
        // The counts are compared first, so extra registry entries are caught. The loop then
        // matches each default allele by id in the loaded table.
        assertEquals(DefaultGenetics.alleles().size(),
                server.registryAccess().lookupOrThrow(CultivarRegistries.ALLELE).size());
        Catalog loaded = Catalog.get(server.registryAccess());
        for (Allele allele : DefaultGenetics.alleles()) {
            assertEquals(allele, loaded.table().byId(allele.id()));
        }
    }

    @Test
    void theCanopyDimension() {
        LevelStem stem = server.registryAccess().lookupOrThrow(Registries.LEVEL_STEM)
                .getValue(CultivarDimensions.CANOPY_STEM);
        assertInstanceOf(CanopyChunkGenerator.class, stem.generator());
        // The dimension type spans y 0 to 255: a minimum of 0 and a height of 256.
        assertEquals(0, stem.type().value().minY());
        assertEquals(256, stem.type().value().height());
        // Also checks the generator of the level the server actually created, not only the
        // registry entry.
        assertInstanceOf(CanopyChunkGenerator.class,
                server.getLevel(CultivarDimensions.CANOPY_LEVEL).getChunkSource().getGenerator());
    }
}
