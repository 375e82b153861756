package com.ixnorio.data;

import com.ixnorio.Cultivar;
import com.ixnorio.CultivarConfig;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.DefaultGenetics;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.random.RandomGenerator;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

/**
 * The active genetic catalog: every registry layer, resolved once per {@link RegistryAccess} and
 * cached. The built-in defaults stand in wherever no layer is present.
 */
public final class Catalog {

	/**
	 * Weak keys let a discarded RegistryAccess and its catalog be collected; the check and put in
	 * get are not atomic, so two threads may both build, and the later put wins.
	 */
	private static final Map<RegistryAccess, Catalog> CACHE = Collections.synchronizedMap(new WeakHashMap<>());
	private static volatile Catalog defaults;

	private final AlleleTable baseTable;
	private volatile AlleleTable scaledTable;
	private final Map<Gene, GeneDefinition> genes;
	private final Map<Identifier, SpeciesDefinition> species;
	private final Map<Identifier, PhBand> phBands;
	private final Map<Identifier, NitrogenFixer> fixers;
	private final Map<Identifier, BlightStrain> strains;

	private Catalog(AlleleTable baseTable,
			Map<Gene, GeneDefinition> genes,
			Map<Identifier, SpeciesDefinition> species,
			Map<Identifier, PhBand> phBands,
			Map<Identifier, NitrogenFixer> fixers,
			Map<Identifier, BlightStrain> strains) {
		this.baseTable = baseTable;
		this.genes = genes;
		this.species = species;
		this.phBands = phBands;
		this.fixers = fixers;
		this.strains = strains;
	}

	public static Catalog get(Level level) {
		return get(level.registryAccess());
	}

	public static Catalog get(RegistryAccess access) {
		Catalog cached = CACHE.get(access);
		if (cached == null) {
			cached = build(access);
			CACHE.put(access, cached);
		}
		return cached;
	}

	/** The catalog with no datapack layers at all — built-in data only. */
	public static Catalog defaults() {
		// Lazy init without a lock; a race only builds identical defaults twice, and the volatile
		// field publishes a fully built catalog.
		Catalog result = defaults;
		if (result == null) {
			Map<Gene, GeneDefinition> genes = new EnumMap<>(Gene.class);
			DefaultData.genes().values().forEach(g -> genes.put(g.gene(), g));

			Map<Identifier, PhBand> bands = new LinkedHashMap<>();
			DefaultData.phBands().values().forEach(b -> bands.put(b.species(), b));

			Map<Identifier, NitrogenFixer> fixers = new LinkedHashMap<>();
			DefaultData.nitrogenFixers().values().forEach(f -> fixers.put(f.species(), f));

			result = new Catalog(DefaultGenetics.table(), genes, DefaultData.species(),
					bands, fixers, DefaultData.blightStrains());
			defaults = result;
		}
		return result;
	}

	private static Catalog build(RegistryAccess access) {
		Catalog fallback = defaults();

		// Allele table: the datapack layer when it provides alleles, else the built-in table.
		// An invalid layer degrades to the built-ins.
		Optional<Registry<AlleleDefinition>> alleleRegistry = access.lookup(CultivarRegistries.ALLELE);
		AlleleTable table = fallback.baseTable;
		// An empty allele registry counts as absent, so the built-in table stays in use.
		if (alleleRegistry.isPresent() && alleleRegistry.get().size() > 0) {
			List<Allele> alleles = new ArrayList<>();
			for (var entry : alleleRegistry.get().entrySet()) {
				alleles.add(entry.getValue().toAllele(entry.getKey().identifier().getPath()));
			}
			try {
				// Built unscaled; table() applies the configured wild strength.
				table = new AlleleTable(alleles, 1.0f);
			} catch (IllegalArgumentException e) {
				Cultivar.LOGGER.error("Invalid allele datapack ({}); falling back to the built-in allele table",
						e.getMessage());
			}
		}

		// Gene definitions merge over the defaults keyed by gene, so a layer overrides only the
		// genes it names.
		Map<Gene, GeneDefinition> genes = new EnumMap<>(fallback.genes);
		access.lookup(CultivarRegistries.GENE).ifPresent(registry -> registry.entrySet()
				.forEach(e -> genes.put(e.getValue().gene(), e.getValue())));

		Map<Identifier, SpeciesDefinition> species = new LinkedHashMap<>(fallback.species);
		access.lookup(CultivarRegistries.SPECIES).ifPresent(registry -> registry.entrySet()
				.forEach(e -> species.put(e.getKey().identifier(), e.getValue())));

		// Bands are keyed by their own species field, not the registry key; two entries naming one
		// species leave the later one.
		Map<Identifier, PhBand> bands = new LinkedHashMap<>();
		Optional<Registry<PhBand>> bandRegistry = access.lookup(CultivarRegistries.PH_BAND);
		if (bandRegistry.isPresent() && bandRegistry.get().size() > 0) {
			bandRegistry.get().entrySet().forEach(e -> bands.put(e.getValue().species(), e.getValue()));
		}
		// Registry entries win; built-in bands fill in the species they didn't name.
		fallback.phBands.forEach(bands::putIfAbsent);

		Map<Identifier, NitrogenFixer> fixers = new LinkedHashMap<>();
		Optional<Registry<NitrogenFixer>> fixerRegistry = access.lookup(CultivarRegistries.NITROGEN_FIXER);
		// A present but empty fixer registry yields no fixers at all, unlike bands and strains,
		// which fall back when empty.
		if (fixerRegistry.isPresent()) {
			fixerRegistry.get().entrySet().forEach(e -> fixers.put(e.getValue().species(), e.getValue()));
		} else {
			fixers.putAll(fallback.fixers);
		}

		Map<Identifier, BlightStrain> strains = new LinkedHashMap<>();
		Optional<Registry<BlightStrain>> strainRegistry = access.lookup(CultivarRegistries.BLIGHT_STRAIN);
		if (strainRegistry.isPresent() && strainRegistry.get().size() > 0) {
			strainRegistry.get().entrySet().forEach(e -> strains.put(e.getKey().identifier(), e.getValue()));
		} else {
			strains.putAll(fallback.strains);
		}

		return new Catalog(table, genes, species, bands, fixers, strains);
	}

	// --- lookups -----------------------------------------------------------------------------

	/** The allele table at the configured wild-allele strength. */
	public AlleleTable table() {
		// Before the config loads the strength is 1.0, which returns the base table unscaled.
		float strength = CultivarConfig.isLoaded() ? CultivarConfig.WILD_ALLELE_STRENGTH.get().floatValue() : 1.0f;
		AlleleTable scaled = scaledTable;
		// The scaled table is rebuilt only when the configured strength changes; a racing rebuild
		// just repeats the same work.
		if (scaled == null || scaled.wildStrength() != strength) {
			scaled = strength == 1.0f ? baseTable : baseTable.withWildStrength(strength);
			scaledTable = scaled;
		}
		return scaled;
	}

	public GeneDefinition gene(Gene gene) {
		// Genes with no definition get a default built fresh on each call.
		return genes.getOrDefault(gene, GeneDefinition.defaultFor(gene));
	}

	public SpeciesDefinition species(Identifier id) {
		SpeciesDefinition def = species.get(id);
		if (def != null) {
			return def;
		}
		// Built-ins survive a layer that omits them; unknown ids fall back to wheatline.
		CropSpecies builtin = CropSpecies.byKey(id);
		return builtin != null ? builtin.defaultDefinition() : CropSpecies.WHEATLINE.defaultDefinition();
	}

	public SpeciesDefinition species(CropSpecies species) {
		return species(species.key());
	}

	public PhBand phBand(Identifier species) {
		PhBand band = phBands.get(species);
		// Species without a band get 5.5 to 7.5 with 1.5, allocated anew on each call.
		return band != null ? band : new PhBand(species, 5.5f, 7.5f, 1.5f);
	}

	public Optional<NitrogenFixer> nitrogenFixer(Identifier species) {
		return Optional.ofNullable(fixers.get(species));
	}

	/** All blight strains known to this catalog, keyed by id. */
	public Map<Identifier, BlightStrain> strains() {
		return strains;
	}

	public Optional<BlightStrain> strain(Identifier id) {
		return Optional.ofNullable(strains.get(id));
	}

	/** The ids of the strains that infect the given species (empty for safe crops). */
	public List<Identifier> strainsFor(Identifier species) {
		List<Identifier> out = new ArrayList<>();
		strains.forEach((id, strain) -> {
			if (strain.infects(species)) {
				out.add(id);
			}
		});
		return out;
	}

	// --- starting-genome synthesis -----------------------------------------------------------

	/**
	 * Builds a starting domestic genome using {@code random}: per gene, a pool of up to the
	 * configured number (default three) of ordinary alleles from the species' {@code naturalAlleles},
	 * from which both chromosomes are drawn.
	 */
	public Genome naturalGenome(Identifier speciesId, RandomGenerator random) {
		SpeciesDefinition def = species(speciesId);
		// Caps how many listed alleles go into each gene's pool; 3 when the config is not loaded.
		int poolSize = CultivarConfig.isLoaded() ? CultivarConfig.ALLELES_PER_GENE_PER_SPECIES.get() : 3;
		AlleleTable alleleTable = table();
		byte[] codes = new byte[Genome.BYTES];
		for (Gene gene : Gene.VALUES) {
			List<Allele> pool = new ArrayList<>();
			for (String id : def.naturalAlleles().getOrDefault(gene, List.of())) {
				Allele a = alleleTable.byId(id);
				// Listed ids that are unknown, belong to another gene, or are wild or
				// mutation-only are skipped but still scanned, so the pool takes the first
				// poolSize usable ones.
				if (a != null && a.gene() == gene && !a.wild() && !a.mutationOnly()) {
					pool.add(a);
				}
				if (pool.size() >= poolSize) {
					break;
				}
			}
			if (pool.isEmpty()) {
				// Fallback for a species that names no usable alleles for this gene: the first
				// ordinary allele in table order — deterministic across reloads.
				for (Allele a : alleleTable.alleles(gene)) {
					if (!a.wild() && !a.mutationOnly()) {
						pool.add(a);
						break;
					}
				}
			}
			if (pool.isEmpty()) {
				// No ordinary allele at all: the table's first allele anchors the chromosome.
				pool.add(alleleTable.alleles(gene).get(0));
			}
			// Each gene owns two adjacent bytes, one per chromosome; both are drawn independently,
			// so a pool of 3 gives a 1-in-3 chance of a homozygous gene.
			codes[gene.ordinal() * 2] = (byte) pool.get(random.nextInt(pool.size())).code();
			codes[gene.ordinal() * 2 + 1] = (byte) pool.get(random.nextInt(pool.size())).code();
		}
		return Genome.of(codes);
	}

	/**
	 * A {@link #naturalGenome} with the wild allele engrafted: for each gene that has a wild
	 * allele, the first chromosome is always replaced by it and the second with chance 0.85.
	 */
	public Genome wildGenome(Identifier speciesId, RandomGenerator random) {
		Genome natural = naturalGenome(speciesId, random);
		AlleleTable alleleTable = table();
		byte[] codes = natural.toBytes();
		for (Gene gene : Gene.VALUES) {
			int wildCode = -1;
			// Only the first wild allele in table order is used for a gene.
			for (Allele a : alleleTable.alleles(gene)) {
				if (a.wild()) {
					wildCode = a.code();
					break;
				}
			}
			if (wildCode < 0) {
				continue;
			}
			codes[gene.ordinal() * 2] = (byte) wildCode;
			// The second chromosome keeps its natural allele 15% of the time, so wild genomes are
			// usually homozygous wild.
			if (random.nextFloat() < 0.85f) {
				codes[gene.ordinal() * 2 + 1] = (byte) wildCode;
			}
		}
		return Genome.of(codes);
	}
}
