package com.ixnorio.guide;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's guidebook progress: the {@link Hint}s they have seen, the one-time
 * {@linkplain Milestones milestones} they have reached, whether the manual was
 * handed out, and whether tutorial hints are switched off. Stored as the
 * player's guide attachment and synced to the owning client.
 *
 * <p>Immutable by convention — the {@code with*} methods return copies.
 *
 * @param manualGiven whether the field manual was granted on (first) login
 * @param hintsSeen ids of hints already surfaced, in discovery order
 * @param milestones ids of milestones reached, in discovery order
 * @param hintsOff player preference: tutorial hints disabled
 */
public record GuideState(boolean manualGiven, List<String> hintsSeen, List<String> milestones, boolean hintsOff) {

    /** MapCodec for the persisted state. */
    public static final MapCodec<GuideState> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        Codec.BOOL.optionalFieldOf("manual_given", false).forGetter(GuideState::manualGiven),
        Codec.STRING.listOf().optionalFieldOf("hints_seen", List.of()).forGetter(GuideState::hintsSeen),
        Codec.STRING.listOf().optionalFieldOf("milestones", List.of()).forGetter(GuideState::milestones),
        Codec.BOOL.optionalFieldOf("hints_off", false).forGetter(GuideState::hintsOff)
    ).apply(i, GuideState::new));

    public static GuideState empty() {
        return new GuideState(false, List.of(), List.of(), false);
    }

    public boolean seen(String hint) {
        return hintsSeen.contains(hint);
    }

    public boolean done(String milestone) {
        return milestones.contains(milestone);
    }

    public GuideState withManualGiven() {
        return new GuideState(true, hintsSeen, milestones, hintsOff);
    }

    public GuideState withHintSeen(String hint) {
        // Returns the same instance when nothing changes, which lets callers detect no-ops with
        // equals.
        if (seen(hint)) return this;
        List<String> next = new ArrayList<>(hintsSeen);
        next.add(hint);
        // Stored as an unmodifiable copy so the record cannot be altered through its list.
        return new GuideState(manualGiven, List.copyOf(next), milestones, hintsOff);
    }

    public GuideState withMilestone(String milestone) {
        // Duplicates are ignored, keeping each milestone once and in first-reached order.
        if (done(milestone)) return this;
        List<String> next = new ArrayList<>(milestones);
        next.add(milestone);
        return new GuideState(manualGiven, hintsSeen, List.copyOf(next), hintsOff);
    }

    public GuideState withHintsOff(boolean off) {
        // Always returns a new record, but equals still reports no change when the flag is
        // unchanged.
        return new GuideState(manualGiven, hintsSeen, milestones, off);
    }
}
