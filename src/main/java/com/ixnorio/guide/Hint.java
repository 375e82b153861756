package com.ixnorio.guide;

import org.jspecify.annotations.Nullable;

/**
 * The first-contact tutorial hints: one-time nudges the first time a relevant
 * milestone fires. Each carries a manual chapter for its "more" pointer.
 *
 * <p>Hint {@linkplain #id ids} double as milestone ids — see {@link Milestones}.
 */
public enum Hint {

    /**
     * These ids are persisted in GuideState and reused as milestone ids, so renaming one breaks
     * saved progress.
     */
    PLANTED("planted", Chapter.START),
    FLOWERING("flowering", Chapter.POLLINATION),
    HARVESTED("harvested", Chapter.LAB),
    CARD("card", Chapter.GENES),
    DEPLETED("depleted", Chapter.SOIL),
    BLIGHT("blight", Chapter.BLIGHT),
    WILD("wild", Chapter.CANOPY),
    PRIME("prime", Chapter.MARKET),
    PROCESSED("processed", Chapter.PROCESSING);

    /** Manual chapters hints point at. */
    public enum Chapter {
        START, GENES, POLLINATION, SOIL, BLIGHT, LAB,
        GREENHOUSE, MUTATION, CANOPY, MARKET, PROCESSING, MASTERY
    }

    private final String id;
    private final Chapter chapter;

    Hint(String id, Chapter chapter) {
        this.id = id;
        this.chapter = chapter;
    }

    public String id() {
        return id;
    }

    public Chapter chapter() {
        return chapter;
    }

    /** Hint title translation key. */
    public String titleKey() {
        // Keys derive from the id, so language files must follow any id change.
        return "hint.cultivar." + id + ".title";
    }

    /** Hint body translation key. */
    public String bodyKey() {
        return "hint.cultivar." + id + ".body";
    }

    /** Reverse lookup by id; null when unknown. */
    public static @Nullable Hint byId(String id) {
        // Linear scan is fine for a handful of hints; it returns null for ids from newer or older
        // saves.
        for (Hint hint : values()) {
            if (hint.id.equals(id)) return hint;
        }
        return null;
    }
}
