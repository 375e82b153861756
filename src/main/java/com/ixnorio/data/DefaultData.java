/*
 * Builds the default contents of each cultivar registry as maps from identifier to entry. It reads
 * from DefaultGenetics, Gene.VALUES and CropSpecies.VALUES, plus four blight strains written out
 * by hand. LinkedHashMap keeps entries in source order, and a repeated identifier makes a later
 * put replace the earlier entry.
 */
package com.ixnorio.data;

import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.DefaultGenetics;
import com.ixnorio.genetics.Gene;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * The built-in default entries for every cultivar data-pack registry, built from the genetics and species
 * values that ship in code.
 */
public final class DefaultData {

    private DefaultData() {
    }

    public static Identifier id(String path) {
        // Every default lives under the cultivar namespace, the same one CropSpecies.key uses.
        return Identifier.fromNamespaceAndPath("cultivar", path);
    }

    public static Map<Identifier, AlleleDefinition> alleles() {
        Map<Identifier, AlleleDefinition> out = new LinkedHashMap<>();
        for (Allele allele : DefaultGenetics.alleles()) {
            out.put(id(allele.id()), AlleleDefinition.of(allele));
        }
        return out;
    }

    public static Map<Identifier, GeneDefinition> genes() {
        Map<Identifier, GeneDefinition> out = new LinkedHashMap<>();
        for (Gene gene : Gene.VALUES) {
            out.put(id(gene.id()), GeneDefinition.defaultFor(gene));
        }
        return out;
    }

    public static Map<Identifier, SpeciesDefinition> species() {
        Map<Identifier, SpeciesDefinition> out = new LinkedHashMap<>();
        for (CropSpecies species : CropSpecies.VALUES) {
            // species and phBands both key entries by the same species identifiers; this causes no
            // clash because they fill different registries.
            out.put(species.key(), species.defaultDefinition());
        }
        return out;
    }

    public static Map<Identifier, PhBand> phBands() {
        Map<Identifier, PhBand> out = new LinkedHashMap<>();
        for (CropSpecies species : CropSpecies.VALUES) {
            out.put(species.key(), species.defaultPhBand());
        }
        return out;
    }

    public static Map<Identifier, NitrogenFixer> nitrogenFixers() {
        Map<Identifier, NitrogenFixer> out = new LinkedHashMap<>();
        for (CropSpecies species : CropSpecies.VALUES) {
            // Only species whose fixation is above zero get an entry, so this map has three
            // entries while the species map has eight.
            if (species.isDefaultNitrogenFixer()) {
                out.put(species.key(), new NitrogenFixer(species.key(), species.defaultNitrogenFixation()));
            }
        }
        return out;
    }

    public static Map<Identifier, BlightStrain> blightStrains() {
        Map<Identifier, BlightStrain> out = new LinkedHashMap<>();
        // Each strain begins with a list of species keys, and a species can appear in more than
        // one list: MAIZE is in leaf_spot and powdery_mildew, while WHEATLINE, TUBER, GOURD and
        // BRASSICA are each in stem_canker and one other strain.
        out.put(id("leaf_spot"), new BlightStrain(
                List.of(CropSpecies.WHEATLINE.key(), CropSpecies.MAIZE.key(), CropSpecies.FIBER_FLAX.key()),
                0.55f, 8, 0.004f, List.of("blight_resistant", "blight_wild_canopy"), 0xFF7A6A3A));
        out.put(id("root_rot"), new BlightStrain(
                List.of(CropSpecies.SOYBEAN.key(), CropSpecies.CLOVER.key(), CropSpecies.TUBER.key()),
                0.45f, 10, 0.003f, List.of("blight_wild_canopy", "blight_sentinel"), 0xFF5A4A3A));
        out.put(id("powdery_mildew"), new BlightStrain(
                List.of(CropSpecies.BRASSICA.key(), CropSpecies.GOURD.key(), CropSpecies.MAIZE.key()),
                0.65f, 6, 0.005f, List.of("blight_partial", "blight_sentinel"), 0xFFC8C8B8));
        out.put(id("stem_canker"), new BlightStrain(
                List.of(CropSpecies.WHEATLINE.key(), CropSpecies.TUBER.key(), CropSpecies.GOURD.key(), CropSpecies.BRASSICA.key()),
                0.40f, 12, 0.002f, List.of("blight_tolerant", "blight_wild_canopy"), 0xFF6A3A2A));
        return out;
    }
}
