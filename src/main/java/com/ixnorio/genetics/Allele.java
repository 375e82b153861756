package com.ixnorio.genetics;

/**
 * A single allelic variant of a gene: one of the discrete values that occupy a
 * locus. Two copies of a gene are read from a {@link Genome} as integer
 * {@linkplain #code() codes}; the {@link AlleleTable} resolves each code back to
 * the Allele it names.
 *
 * @param gene             the locus this allele belongs to
 * @param code             the byte value stored in a genome for this allele, 0..255
 * @param id               the stable string id, used in translation keys
 * @param value            this allele's trait value
 * @param dominance        dominance tier of this allele
 * @param mutationOnly     only reachable by a mutation that allows mutation-only alleles
 * @param wild             a wild allele, subject to the {@linkplain
 *        AlleleTable#wildStrength() wild-strength knob}
 * @param mutationWeight   relative chance of being picked when a mutation flips a
 *        gene; 0 means it is never a mutation target
 */
public record Allele(
        Gene gene,
        int code,
        String id,
        float value,
        int dominance,
        boolean mutationOnly,
        boolean wild,
        int mutationWeight
) {


    /**
     * Codes are bounded to 0..255 because a genome stores each allele as one unsigned byte; a
     * larger code would wrap on the cast and name a different allele.
     */
    public Allele {
        if (code < 0 || code > 0xFF) {
            throw new IllegalArgumentException("Allele code out of byte range: " + code);
        }
    }


    /** The translation key naming this allele. */
    public String translationKey() {
        // The id must be unique across the table, since AlleleTable indexes by id and a later
        // duplicate silently replaces the earlier entry there.
        return "allele.cultivar." + id;
    }


}
