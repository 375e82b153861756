/*
 * Checks how the catalog turns genomes into phenotype values, and how data-pack registry entries
 * layer over the built-in defaults. The first test resolves a genome that carries a wild allele
 * and shows that raising the wild-strength config scales that allele's effect. It restores the
 * config afterwards because the config is shared. The second test builds small gene and species
 * registries by hand and wraps them in a frozen registry access. Entries that are present replace
 * the defaults, and everything absent falls back to them, including when there are no registries
 * at all.
 */
package com.ixnorio.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnorio.CultivarConfig;
import com.ixnorio.TestGame;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.junit.jupiter.api.Test;

class CatalogTest {
    @Test
    void phenotypeComesFromTheCatalogTableWithWildStrengthApplied() {
        // Called only to start the shared test server; its return value is not used.
        TestGame.server();
        // Wild cold allele (code 4, -0.45) on an otherwise standard genome.
        Genome genome = Genome.homozygous(1, 1, 4, 1, 1, 1, 1, 0);
        assertEquals(-0.45f, Phenotype.resolve(genome, Catalog.defaults().table()).get(Gene.COLD_TOLERANCE), 1e-6);
        // The config is global, so the finally block puts 1.0 back and later tests see the default
        // strength.
        CultivarConfig.WILD_ALLELE_STRENGTH.set(2.0);
        try {
            // The offset from the gene's midpoint (0.1) doubles toward the good side, clamped at -1.
            assertEquals(-1.0f, Phenotype.resolve(genome, Catalog.defaults().table()).get(Gene.COLD_TOLERANCE),
                    1e-6);
            // The same doubled strength pushes yield to the upper clamp of 1.
            assertEquals(1.0f, Phenotype.resolve(genome, Catalog.defaults().table()).get(Gene.YIELD), 1e-6);
        } finally {
            CultivarConfig.WILD_ALLELE_STRENGTH.set(1.0);
        }
    }

    @Test
    void dataPackGeneAndSpeciesLayersOverrideTheDefaults() {
        // Parses a gene entry the way a data pack's JSON would be read, narrowing yield's display
        // range to 0.5 to 2.0.
        GeneDefinition gene = GeneDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"gene\":\"yield\",\"display_min\":0.5,\"display_max\":2.0,\"higher_is_better\":true}"))
                .getOrThrow();
        Identifier wheat = CropSpecies.VALUES[0].key();
        // Round-trips the first species' default definition through its codec and changes only
        // ticks_per_stage, to 7.
        JsonObject json = SpeciesDefinition.CODEC.encodeStart(JsonOps.INSTANCE, Catalog.defaults().species(wheat))
                .getOrThrow().getAsJsonObject();
        json.addProperty("ticks_per_stage", 7);
        SpeciesDefinition faster = SpeciesDefinition.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
        MappedRegistry<GeneDefinition> genes = new MappedRegistry<>(CultivarRegistries.GENE);
        // The gene is registered under an unrelated id. The catalog still matches it to yield
        // through its "gene" field, as the lookup by Gene.YIELD below shows.
        genes.register(ResourceKey.create(CultivarRegistries.GENE, Identifier.parse("test:yield")), gene);
        MappedRegistry<SpeciesDefinition> species = new MappedRegistry<>(CultivarRegistries.SPECIES);
        species.register(ResourceKey.create(CultivarRegistries.SPECIES, wheat), faster);

        Catalog layered = Catalog.get(new RegistryAccess.ImmutableRegistryAccess(List.of(genes, species)).freeze());
        assertEquals(gene, layered.gene(Gene.YIELD));
        assertEquals(0.5f, layered.gene(Gene.YIELD).displayMin());
        // Genes without an override keep their default definitions.
        assertEquals(Catalog.defaults().gene(Gene.GROWTH_RATE), layered.gene(Gene.GROWTH_RATE));
        assertEquals(7, layered.species(wheat).ticksPerStage());

        // With no registries at all, every lookup falls back to the defaults, including the size
        // of the allele table.
        Catalog none = Catalog.get(new RegistryAccess.ImmutableRegistryAccess(List.of()).freeze());
        assertEquals(Catalog.defaults().gene(Gene.YIELD), none.gene(Gene.YIELD));
        assertEquals(Catalog.defaults().species(wheat), none.species(wheat));
        assertEquals(Catalog.defaults().table().all().size(), none.table().all().size());
    }
}
