/*
 * Writes particle descriptions for the mod's five particle types. Each type points at a two-frame
 * sprite set that shares its name in the "cultivar" namespace.
 */
package com.ixnorio.datagen;

import com.ixnorio.registry.ModParticles;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.data.ParticleDescriptionProvider;

/** Particle descriptions: each particle type uses a two-frame sprite set named after it. */
public class CultivarParticleProvider extends ParticleDescriptionProvider {
    public CultivarParticleProvider(PackOutput output) {
        super(output);
    }

    @Override
    protected void addDescriptions() {
        // The count of 2 sets the number of sprite frames, and false keeps them in ascending order
        // rather than reversed.
        spriteSet(ModParticles.POLLEN_MOTE.get(),
                Identifier.fromNamespaceAndPath("cultivar", "pollen_mote"), 2, false);
        spriteSet(ModParticles.SPORE_SPECK.get(),
                Identifier.fromNamespaceAndPath("cultivar", "spore_speck"), 2, false);
        spriteSet(ModParticles.WATER_DROPLET.get(),
                Identifier.fromNamespaceAndPath("cultivar", "water_droplet"), 2, false);
        spriteSet(ModParticles.MIST_WISP.get(),
                Identifier.fromNamespaceAndPath("cultivar", "mist_wisp"), 2, false);
        spriteSet(ModParticles.SOIL_CRUMB.get(),
                Identifier.fromNamespaceAndPath("cultivar", "soil_crumb"), 2, false);
    }
}
