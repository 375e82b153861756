package com.ixnorio.guide;

/**
 * Ids of the one-time milestones the guidebook tracks: recorded in the player's
 * {@link GuideState} on first occurrence. Hint ids ({@link Hint}) are milestone
 * ids too. Triggers call {@link Guide#milestone}/{@link Guide#hint} and are
 * idempotent, so they may fire liberally.
 */
public final class Milestones {

    private Milestones() {
    }

    /**
     * Derived from the hint id, so firing this hint also records the milestone.
     */
    public static final String PLANTED = Hint.PLANTED.id();
    public static final String HARVESTED = Hint.HARVESTED.id();
    public static final String FLOWERING = Hint.FLOWERING.id();
    public static final String BLIGHT = Hint.BLIGHT.id();
    /**
     * Plain strings are persisted in saves; changing one makes existing players lose that
     * milestone.
     */
    public static final String GRAFTED = "grafted";
    /**
     * Not a hint id: the dimension change records this milestone separately and then fires the
     * WILD hint.
     */
    public static final String CANOPY = "canopy";

    public static final String FIRST_CROSS = "first_cross";
    public static final String TRUE_LINE = "true_line";
    public static final String READ_THE_CODE = "read_the_code";
    public static final String DOMINANT = "dominant";
    public static final String ROTATION = "rotation";
    public static final String RESISTANT = "resistant";
    public static final String MUTANT = "mutant";
    public static final String OUT_OF_SEASON = "out_of_season";
    public static final String WILD_BLOOD = "wild_blood";
    public static final String BANKED = "banked";
    public static final String PRIME = Hint.PRIME.id();
    public static final String PROCESSED = Hint.PROCESSED.id();
    public static final String FIRST_SALE = "first_sale";
    public static final String FIRST_CONTRACT = "first_contract";
    public static final String RATION = "ration";
    public static final String GENE_EDIT = "gene_edit";
    public static final String SHOW_RECORD = "show_record";
    public static final String GOLD_RIBBON = "gold_ribbon";
    public static final String ATLAS_TIER_1 = "atlas_tier_1";
}
