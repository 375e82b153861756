/*
 * Generates the en_us language file for the cultivar namespace by feeding key and text pairs into
 * the NeoForge LanguageProvider during addTranslations. Fixed names are written out literally.
 * Names for species, genes, alleles, blight strains and config entries are derived from their ids
 * through the title, alleleName and spaced helpers. Keys come from several registries and tables,
 * and each key may be added only once, because the base provider rejects a repeated key and
 * generation then fails.
 */
package com.ixnorio.datagen;

import com.ixnorio.CultivarConfig;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.data.DefaultData;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.DefaultGenetics;
import com.ixnorio.genetics.Gene;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;
import com.ixnorio.world.dimension.CultivarDimensions;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * English translations for blocks, items, entities, genetics, blight strains, advancements,
 * sound subtitles, the Canopy biome and dimension, and the config UI.
 */
public class CultivarLanguageProvider extends LanguageProvider {
    /**
     * Binds this provider to the cultivar mod id and the en_us locale, which together decide which
     * language file is written.
     */
    public CultivarLanguageProvider(PackOutput output) {
        super(output, "cultivar", "en_us");
    }

    @Override
    protected void addTranslations() {
        // The shared texts go in first, so none of their keys may be added again below or the
        // duplicate check stops generation.
        Texts.ALL.forEach(this::add);

        // Each species yields four entries: the crop block and the species key use the display
        // name, the seed packet appends " Seed Packet", and the produce item has its own name.
        for (CropSpecies species : CropSpecies.VALUES) {
            addBlock(ModBlocks.CROPS.get(species), species.displayName());
            addItem(ModItems.SEED_PACKETS.get(species), species.displayName() + " Seed Packet");
            addItem(ModItems.PRODUCE.get(species), species.produceDisplayName());
            // Keyed by the raw species id, so an id of snap_bean gives the key
            // species.cultivar.snap_bean.
            add("species.cultivar." + species.id(), species.displayName());
        }
        addBlock(ModBlocks.GRAFT_UNION, "Graft Union");

        addBlock(ModBlocks.BREEDING_PLOT, "Breeding Plot");
        addBlock(ModBlocks.MANAGED_SOIL, "Managed Soil");
        addBlock(ModBlocks.DEPLETED_SOIL, "Depleted Soil");
        addBlock(ModBlocks.COMPOST_BIN, "Compost Bin");
        addBlock(ModBlocks.LIME_HOPPER, "Lime Hopper");
        addBlock(ModBlocks.SULFUR_HOPPER, "Sulfur Hopper");
        addBlock(ModBlocks.NUTRIENT_SPREADER, "Nutrient Spreader");
        addBlock(ModBlocks.ISOLATION_SCREEN, "Isolation Screen");
        addBlock(ModBlocks.POLLINATION_UNIT, "Pollination Unit");
        addBlock(ModBlocks.BURN_PAN, "Burn Pan");
        addBlock(ModBlocks.HARVEST_COLLECTOR, "Harvest Collector");
        addBlock(ModBlocks.TRIAL_MARKER, "Trial Marker");

        addBlock(ModBlocks.GENOME_LAB, "Genome Lab");
        addBlock(ModBlocks.SEED_BANK, "Seed Bank");
        addBlock(ModBlocks.SEED_VAULT_DRAWER, "Seed Vault Drawer");
        addBlock(ModBlocks.MUTAGEN_CHAMBER, "Mutagen Chamber");
        addBlock(ModBlocks.THERMAL_SHOCK_UNIT, "Thermal Shock Unit");
        addBlock(ModBlocks.GREENHOUSE_PANE, "Greenhouse Pane");
        addBlock(ModBlocks.GROW_LIGHT, "Grow Light");
        addBlock(ModBlocks.HUMIDIFIER, "Humidifier");
        addBlock(ModBlocks.DEHUMIDIFIER, "Dehumidifier");
        addBlock(ModBlocks.CLIMATE_CONTROLLER, "Climate Controller");
        addBlock(ModBlocks.IRRIGATION_LINE, "Irrigation Line");
        addBlock(ModBlocks.SPRINKLER, "Sprinkler");
        addBlock(ModBlocks.CANOPY_BARK, "Canopy Bark");
        addBlock(ModBlocks.CANOPY_LEAFMASS, "Canopy Leafmass");
        addBlock(ModBlocks.WILD_VINE_BLOCK, "Wild Vine");

        // Portal blocks and the market/consumer blocks.
        addBlock(ModBlocks.CANOPY_PORTAL_FRAME, "Canopy Portal Frame");
        addBlock(ModBlocks.CANOPY_PORTAL, "Canopy Portal");
        addBlock(ModBlocks.PRODUCE_EXCHANGE, "Produce Exchange");
        addBlock(ModBlocks.CONTRACT_BOARD, "Contract Board");
        addBlock(ModBlocks.PROCESSING_STATION, "Processing Station");
        addBlock(ModBlocks.GENE_EDITOR, "Gene Editor");
        addBlock(ModBlocks.SHOW_BENCH, "Show Bench");

        addItem(ModItems.GENOME_CARD, "Genome Card");
        addItem(ModItems.SOIL_PROBE, "Soil Probe");
        addItem(ModItems.HAND_LENS, "Hand Lens");
        addItem(ModItems.POLLINATION_BRUSH, "Pollination Brush");
        addItem(ModItems.ISOLATION_BAG, "Isolation Bag");
        addItem(ModItems.COMPOST, "Compost");
        addItem(ModItems.LIME_POWDER, "Lime Powder");
        addItem(ModItems.SULFUR_POWDER, "Sulfur Powder");
        addItem(ModItems.NUTRIENT_BLEND_N, "Nitrogen Nutrient Blend");
        addItem(ModItems.NUTRIENT_BLEND_P, "Phosphorus Nutrient Blend");
        addItem(ModItems.NUTRIENT_BLEND_K, "Potassium Nutrient Blend");
        addItem(ModItems.MUTAGEN_VIAL, "Mutagen Vial");
        addItem(ModItems.GRAFTING_KNIFE, "Grafting Knife");
        addItem(ModItems.FIELD_MANUAL, "Breeder's Field Manual");
        addItem(ModItems.FIELD_NOTEBOOK, "Field Notebook");
        addItem(ModItems.PEDIGREE_SHEET, "Pedigree Sheet");
        addItem(ModItems.TRIAL_TAG, "Trial Tag");
        addItem(ModItems.WILD_SEED, "Wild Seed");

        // Canopy-path items.
        addItem(ModItems.CANOPY_RESIN, "Canopy Resin");
        addItem(ModItems.CANOPY_KEY, "Canopy Key");
        addItem(ModItems.BLIGHT_SAMPLE, "Blight Sample");
        addItem(ModItems.GREEN_MANURE, "Green Manure");

        // Processing goods and consumable meals.
        addItem(ModItems.FIELD_MEAL, "Field Meal");
        addItem(ModItems.SOY_OIL, "Soy Oil");
        addItem(ModItems.LINEN_CANVAS, "Linen Canvas");
        addItem(ModItems.STARCH, "Starch");
        addItem(ModItems.BIOPLASTIC, "Bioplastic");
        addItem(ModItems.PICKLED_BRASSICA, "Pickled Brassica");
        addItem(ModItems.GOURD_PUREE, "Gourd Puree");
        addItem(ModItems.BIOFUEL_CAKE, "Biofuel Cake");
        addItem(ModItems.RATION_PACK, "Ration Pack");

        // Gene-editor reagent and blueprint.
        addItem(ModItems.EDIT_REAGENT, "Edit Reagent");
        addItem(ModItems.GENE_EDITOR_BLUEPRINT, "Gene Editor Blueprint");

        addItem(ModItems.RIBBON_BRONZE, "Bronze Show Ribbon");
        addItem(ModItems.RIBBON_SILVER, "Silver Show Ribbon");
        addItem(ModItems.RIBBON_GOLD, "Gold Show Ribbon");

        addEntityType(ModEntities.POLLINATOR_DRONE, "Pollinator Drone");
        addEntityType(ModEntities.HARVESTER_CART, "Harvester Cart");
        addEntityType(ModEntities.SPORE_DRIFT, "Spore Drift");
        addEntityType(ModEntities.WATER_JET, "Water Jet");
        addEntityType(ModEntities.SOIL_PROBE_ROVER, "Soil Probe Rover");
        addEntityType(ModEntities.FALLING_PRODUCE, "Falling Produce");
        addEntityType(ModEntities.MIST_CLOUD, "Mist Cloud");

        // Gene names come straight from the id, so an id such as drought_tolerance shows as
        // Drought Tolerance, and renaming an id changes the shown text.
        for (Gene gene : Gene.VALUES) {
            add(gene.translationKey(), title(gene.id()));
        }
        // Allele names drop everything up to the first underscore, so an id like yield_high shows
        // only as High.
        for (Allele allele : DefaultGenetics.alleles()) {
            add(allele.translationKey(), alleleName(allele));
        }
        // Strain keys use both namespace and path, but the shown name uses only the path, so
        // strains with the same path in different namespaces get identical text.
        for (Identifier strain : DefaultData.blightStrains().keySet()) {
            add("strain." + strain.getNamespace() + "." + strain.getPath(),
                    title(strain.getPath()));
        }

        // Advancement headings and descriptions.
        CultivarAdvancementProvider.TEXT.forEach((id, text) -> {
            // Each advancement text array holds the title at index 0 and the description at index
            // 1, so an array shorter than two throws here.
            add(CultivarAdvancementProvider.titleKey(id), text[0]);
            add(CultivarAdvancementProvider.descriptionKey(id), text[1]);
        });

        // Sound subtitles, biome and dimension names, and the config UI.
        ModSounds.SUBTITLES.forEach((name, text) -> add(Texts.subtitle(name), text));
        // The biome key is built by addBiome from its resource key, while the dimension key is
        // spelled out by hand and does not follow a rename of the dimension.
        addBiome(CultivarDimensions.CANOPY_GROVE, "Canopy Grove");
        add("dimension.cultivar.canopy", "The Canopy");

        // All config screen keys share this prefix; the two section.cultivar.server.toml entries
        // name the section for the server config file and its title.
        String prefix = "cultivar.configuration.";
        add(prefix + "title", "Cultivar Configuration");
        add(prefix + "section.cultivar.server.toml", "Cultivar Settings");
        add(prefix + "section.cultivar.server.toml.title", "Cultivar Settings");
        // Each section gets a title-cased label, a tooltip taken from its config comment, and a
        // button label built by appending an ellipsis, e.g. general gives General....
        for (String section : CultivarConfig.SECTIONS) {
            add(prefix + section, title(section));
            add(prefix + section + ".tooltip", CultivarConfig.COMMENTS.get(section));
            add(prefix + section + ".button", title(section) + "...");
        }
        // Config keys are camelCase, so they go through spaced rather than title, e.g. growthSpeed
        // becomes Growth Speed; the tooltip again comes from the config comments.
        for (String key : CultivarConfig.KEYS) {
            add(prefix + key, spaced(key));
            add(prefix + key + ".tooltip", CultivarConfig.COMMENTS.get(key));
        }
    }

    /** Title-cases the allele id after its first underscore, or the whole id if it has none. */
    private static String alleleName(Allele allele) {
        String id = allele.id();
        // Trace: yield_high has its underscore at index 5, so the name is built from high and
        // becomes High. With a trailing underscore the remainder is empty, and the name is an
        // empty string.
        int underscore = id.indexOf('_');
        return title(underscore >= 0 ? id.substring(underscore + 1) : id);
    }

    /** "tomato" -> "Tomato"; "snap_bean" -> "Snap Bean". */
    private static String title(String id) {
        // Splitting on underscores and skipping empty pieces means leading, trailing or doubled
        // underscores add no extra spaces, e.g. _snap__bean becomes Snap Bean. Letters after the
        // first of each word keep their case.
        StringBuilder out = new StringBuilder();
        for (String word : id.split("_")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /** "ContractBoard" -> "Contract Board". */
    private static String spaced(String camel) {
        // Every uppercase letter after the first character starts a new word, so a run of capitals
        // splits letter by letter, e.g. maxUVLevel becomes Max U V Level. Lowercase letters and
        // digits pass through unchanged, and the first character is always uppercased.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < camel.length(); i++) {
            char c = camel.charAt(i);
            if (i == 0) {
                out.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                out.append(' ').append(c);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
