/*
 * Holds one market order as an immutable record whose progress changes only by building a copy
 * with withProgress, and serializes it through CODEC. accepts decides per stack whether it counts
 * toward the order: produce is matched by species and grade, while the two genetic kinds read the
 * genome of a seed packet of the same species and check it against the catalog's gene table. title
 * renders the same conditions as chat text, so the comparison it shows follows the same
 * higher-is-better rule that accepts applies.
 */
package com.ixnorio.market;

import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.item.ProduceItem;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * A broker's order for a number of stacks of one species.
 *
 * <p>PRODUCE asks for produce of at least a minimum grade, TRAIT for seed packets whose resolved
 * gene value meets a threshold (optionally true-breeding), and ALLELE for seed packets carrying
 * a given allele.</p>
 */
public record Contract(Kind kind, Identifier species, int count, Grade minGrade, Optional<Gene> gene,
                       float threshold, Optional<String> allele, boolean trueBreeding,
                       int reward, Optional<ItemStackTemplate> bonus, int progress) {

    public enum Kind implements StringRepresentable {
        PRODUCE, TRAIT, ALLELE;
        public static final Codec<Kind> CODEC = StringRepresentable.fromEnum(Kind::values);
        /**
         * Serializes the kind as its lower-case name, so TRAIT is stored as "trait".
         */
        @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    private static final Codec<Gene> GENE_CODEC = Codec.STRING.xmap(Gene::byId, Gene::id);

    /**
     * Gene, allele and bonus are optional fields; progress is required, so saved data always
     * carries it.
     */
    public static final Codec<Contract> CODEC = RecordCodecBuilder.create(i -> i.group(
            Kind.CODEC.fieldOf("kind").forGetter(Contract::kind),
            Identifier.CODEC.fieldOf("species").forGetter(Contract::species),
            Codec.INT.fieldOf("count").forGetter(Contract::count),
            Grade.CODEC.fieldOf("min_grade").forGetter(Contract::minGrade),
            GENE_CODEC.optionalFieldOf("gene").forGetter(Contract::gene),
            Codec.FLOAT.fieldOf("threshold").forGetter(Contract::threshold),
            Codec.STRING.optionalFieldOf("allele").forGetter(Contract::allele),
            Codec.BOOL.fieldOf("true_breeding").forGetter(Contract::trueBreeding),
            Codec.INT.fieldOf("reward").forGetter(Contract::reward),
            ItemStackTemplate.CODEC.optionalFieldOf("bonus").forGetter(Contract::bonus),
            Codec.INT.fieldOf("progress").forGetter(Contract::progress)
    ).apply(i, Contract::new));

    public static Contract of(Kind kind, Identifier species, int count, Grade minGrade, Optional<Gene> gene,
                              float threshold, Optional<String> allele, boolean trueBreeding,
                              int reward, Optional<ItemStackTemplate> bonus) {
        // New orders always start with zero progress.
        return new Contract(kind, species, count, minGrade, gene, threshold, allele,
                trueBreeding, reward, bonus, 0);
    }

    public Contract withProgress(int n) {
        return new Contract(kind, species, count, minGrade, gene, threshold, allele, trueBreeding,
                reward, bonus, n);
    }

    /**
     * Clamped at zero, so over-delivery never goes negative: count 5 with progress 7 gives 0
     * remaining while complete() is true.
     */
    public int remaining() { return Math.max(0, count - progress); }
    public boolean complete() { return progress >= count; }

    /** Whether one stack serves this contract: produce for PRODUCE, seed packets for TRAIT and ALLELE. */
    public boolean accepts(ItemStack stack, Catalog catalog) {
        return switch (kind) {
            case PRODUCE -> stack.getItem() instanceof ProduceItem p
                    && p.species().key().equals(species)
                    && GradeLogic.of(stack).atLeast(minGrade);
            case TRAIT -> {
                Genome g = packetGenome(stack);
                // A TRAIT order with no gene set can never be filled.
                if (g == null || gene.isEmpty()) yield false;
                float value = Phenotype.resolve(g, catalog.table()).get(gene.get());
                // Direction-aware: genes where higher is better need >= the threshold, the rest <=.
                boolean meets = catalog.gene(gene.get()).higherIsBetter()
                        ? value >= threshold - 1e-4f
                        : value <= threshold + 1e-4f;
                yield meets && (!trueBreeding || g.isTrueBreeding());
            }
            case ALLELE -> {
                Genome g = packetGenome(stack);
                // An absent allele id, or one the catalog table does not know, leaves target null
                // and the stack is never accepted.
                Allele target = allele.map(id -> catalog.table().byId(id)).orElse(null);
                yield g != null && target != null && g.carries(target.gene(), target.code());
            }
        };
    }

    /** The genome on a matching packet, for the kinds that read genetics. */
    private com.ixnorio.genetics.Genome packetGenome(ItemStack stack) {
        // Null covers three cases: a non-packet item, a packet of another species, and a packet
        // with no genome component.
        if (!(stack.getItem() instanceof SeedPacketItem s) || !s.species().key().equals(species)) return null;
        return stack.get(ModDataComponents.GENOME.get());
    }

    public MutableComponent title(Catalog catalog) {
        Component crop = GeneText.species(species);
        return switch (kind) {
            case PRODUCE -> Texts.tr(Texts.CONTRACT_PRODUCE, count, crop,
                    Component.translatable(minGrade.translationKey()).withColor(minGrade.color() & 0xFFFFFF));
            case TRAIT -> {
                // YIELD is only a display fallback; accepts still rejects every stack when gene is
                // empty.
                Gene g = gene.orElse(Gene.YIELD);
                Component t = Component.literal((catalog.gene(g).higherIsBetter() ? ">= " : "<= ")
                        + g.format(threshold));
                yield Texts.tr(trueBreeding ? Texts.CONTRACT_TRAIT_PURE : Texts.CONTRACT_TRAIT,
                        crop, GeneText.gene(g), t);
            }
            case ALLELE -> {
                Allele target = allele.map(id -> catalog.table().byId(id)).orElse(null);
                yield Texts.tr(Texts.CONTRACT_ALLELE, crop,
                        target != null ? GeneText.allele(target) : Component.literal("?"));
            }
        };
    }

    public CropSpecies cropSpecies() {
        CropSpecies s = CropSpecies.byKey(species);
        // An unknown species key falls back to Wheatline, the same default WildSeedItem uses for
        // blank stacks.
        return s != null ? s : CropSpecies.WHEATLINE;
    }
}
