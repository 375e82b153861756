package com.ixnorio.genetics;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.Locale;

/**
 * The full genetic makeup of one cultivar specimen: a pair of alleles at every
 * {@link Gene locus}, stored as a fixed-size byte array.
 * <p>
 * Gene {@code n} (by ordinal) occupies bytes {@code 2n} and {@code 2n + 1}, in
 * ascending-code order so two genomes that differ only in where each allele
 * came from still compare equal. A genome is therefore {@link #BYTES} bytes.
 */
public final class Genome {


    /** Size of a serialised genome: two bytes per gene. */
    public static final int BYTES = Gene.COUNT * 2;

    /**
     * formatHex writes lowercase, matching the lowercase input fromHex expects.
     */
    private static final HexFormat HEX = HexFormat.of();

    private final byte[] codes;
    /**
     * The array is never mutated after construction, so the hash is computed once and reused by
     * equals and hashCode.
     */
    private final int hash;


    /**
     * Takes ownership of the array without copying; every caller passes a fresh array that nothing
     * else holds.
     */
    private Genome(byte[] normalisedCodes) {
        this.codes = normalisedCodes;
        this.hash = Arrays.hashCode(normalisedCodes);
    }


    /** Build from a pair-ordered byte array (must be exactly {@link #BYTES} bytes). */
    public static Genome of(byte[] codes) {
        if (codes.length != BYTES) {
            throw new IllegalArgumentException("Genome must be " + BYTES + " bytes, got " + codes.length);
        }
        // Cloned so later changes to the caller's array cannot alter this genome or make its
        // cached hash stale.
        byte[] copy = codes.clone();
        // Canonical order: each gene's two bytes ascending, so storage is by
        // allele code, never by which parent contributed which.
        for (int i = 0; i < BYTES; i += 2) {
            int a = copy[i] & 0xFF;
            int b = copy[i + 1] & 0xFF;
            // Compared unsigned so code 200 (byte -56) sorts above code 5.
            if (a > b) {
                copy[i] = (byte) b;
                copy[i + 1] = (byte) a;
            }
        }
        return new Genome(copy);
    }


    /**
     * Build a homozygous genome from one code per gene, each gene carrying two
     * copies of its code.
     *
     * @param perGene one allele code per {@link Gene} ordinal; must have {@link Gene#COUNT}
     */
    public static Genome homozygous(int... perGene) {
        if (perGene.length != Gene.COUNT) {
            throw new IllegalArgumentException("Need one code per gene");
        }
        byte[] g = new byte[BYTES];
        for (int n = 0; n < Gene.COUNT; n++) {
            // Values above 255 are truncated by the cast; 256 would become code 0.
            g[n * 2] = (byte) perGene[n];
            g[n * 2 + 1] = (byte) perGene[n];
        }
        return of(g);
    }


    /** Allele code at one slot (0 = first, 1 = second) of a gene. */
    public int allele(Gene gene, int which) {
        // The mask on which keeps any int within the gene's two bytes, so 2 reads slot 0 and 3
        // reads slot 1.
        return this.codes[gene.ordinal() * 2 + (which & 1)] & 0xFF;
    }


    /** The first (lower) allele code at a locus. */
    public int first(Gene gene) {
        return this.allele(gene, 0);
    }


    /** The second (higher) allele code at a locus. */
    public int second(Gene gene) {
        return this.allele(gene, 1);
    }


    /** Whether both alleles at a locus are the same — a homozygote. */
    public boolean isHomozygous(Gene gene) {
        return this.first(gene) == this.second(gene);
    }


    /** Whether every locus is homozygous. */
    public boolean isTrueBreeding() {
        for (Gene g : Gene.VALUES) {
            if (!this.isHomozygous(g)) {
                return false;
            }
        }
        return true;
    }


    /** Whether either allele at a locus is this code. */
    public boolean carries(Gene gene, int code) {
        return this.first(gene) == code || this.second(gene) == code;
    }


    /**
     * This genome with one locus's two alleles replaced (re-canonicalised).
     *
     * @param a the first allele code
     * @param b the second allele code
     */
    public Genome withGene(Gene gene, int a, int b) {
        byte[] copy = this.codes.clone();
        copy[gene.ordinal() * 2] = (byte) a;
        copy[gene.ordinal() * 2 + 1] = (byte) b;
        // Going through of reorders the pair, so a and b may be given in either order and may end
        // up in swapped slots.
        return of(copy);
    }


    /** The backing byte array (a defensive copy). */
    public byte[] toBytes() {
        return this.codes.clone();
    }


    /** Lowercase hex form. */
    public String toHex() {
        return HEX.formatHex(this.codes);
    }


    public static Genome fromHex(String hex) {
        // HexFormat.parseHex rejects characters that are not hex digits with an
        // IllegalArgumentException.
        String clean = hex.trim().toLowerCase(Locale.ROOT);
        if (clean.length() != BYTES * 2) {
            throw new IllegalArgumentException("Genome hex must be " + (BYTES * 2) + " characters");
        }
        return of(HEX.parseHex(clean));
    }


    @Override
    public boolean equals(Object other) {
        // The cached hashes are compared first as a cheap rejection before the full array
        // comparison.
        return this == other || (other instanceof Genome g
                && this.hash == g.hash && Arrays.equals(this.codes, g.codes));
    }


    @Override
    public int hashCode() {
        return this.hash;
    }


    @Override
    public String toString() {
        return "Genome[" + this.toHex() + "]";
    }


}
