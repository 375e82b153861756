/*
 * Fixed soil amendments, each carrying deltas for nitrogen, phosphorus, potassium and pH. Apply
 * adds all four deltas to a managed soil entity at once and then marks it updated. Need scores how
 * useful an amendment would be on a given soil, so callers can compare the options. Item and of
 * map each constant to its registered item and back.
 */
package com.ixnorio.world;

import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.Nutrient;
import com.ixnorio.registry.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * A soil amendment. Applying one moves the soil's nutrient reserves and pH at once.
 */
public enum Amendment {

    /** Even on all three. */
    COMPOST(15f, 15f, 15f, 0f),
    NITROGEN_BLEND(35f, 0f, 0f, 0f),
    PHOSPHORUS_BLEND(0f, 35f, 0f, 0f),
    POTASSIUM_BLEND(0f, 0f, 35f, 0f),
    /** Raises pH. */
    LIME(0f, 0f, 0f, 0.5f),
    /** Lowers pH. */
    SULFUR(0f, 0f, 0f, -0.5f),
    /** Nitrogen and potassium together. */
    GREEN_MANURE(20f, 0f, 20f, 0f);

    /**
     * Amount added to the nitrogen reserve on apply; p and k do the same for phosphorus and
     * potassium.
     */
    private final float n;
    private final float p;
    private final float k;
    /**
     * Added directly to soil pH: positive raises it, negative lowers it.
     */
    private final float ph;

    Amendment(final float n, final float p, final float k, final float ph) {
        this.n = n;
        this.p = p;
        this.k = k;
        this.ph = ph;
    }

    public void apply(final ManagedSoilBlockEntity soil) {
        // Each reserve is read and then rewritten with its delta added, so a zero delta just
        // writes back the same value.
        soil.set(Nutrient.NITROGEN, soil.get(Nutrient.NITROGEN) + n);
        soil.set(Nutrient.PHOSPHORUS, soil.get(Nutrient.PHOSPHORUS) + p);
        soil.set(Nutrient.POTASSIUM, soil.get(Nutrient.POTASSIUM) + k);
        soil.setPh(soil.ph() + ph);
        // Runs only after all four writes, so a single update covers the whole change.
        soil.markUpdated();
    }

    /**
     * How far the soil is from what this amendment tops up; a higher value means this amendment
     * is more useful here.
     */
    public float need(final ManagedSoilBlockEntity soil) {
        return switch (this) {
            case COMPOST -> 100f - soil.lowestNutrient();
            case NITROGEN_BLEND -> 100f - soil.get(Nutrient.NITROGEN);
            case PHOSPHORUS_BLEND -> 100f - soil.get(Nutrient.PHOSPHORUS);
            case POTASSIUM_BLEND -> 100f - soil.get(Nutrient.POTASSIUM);
            // Lime is scored only below pH 6.5, with 20 per pH unit. For example, pH 5.5 gives
            // (6.5 - 5.5) * 20 = 20, while pH 7.0 gives 0.
            case LIME -> Math.max(0f, 6.5f - soil.ph()) * 20f;
            // Mirror of lime, scored only above pH 6.5: pH 7.5 gives 20.
            case SULFUR -> Math.max(0f, soil.ph() - 6.5f) * 20f;
            // Scored against two reserves, so it can outrank a single blend. For example, N 30 and
            // K 50 give 200 - 30 - 50 = 120.
            case GREEN_MANURE -> 200f - soil.get(Nutrient.NITROGEN) - soil.get(Nutrient.POTASSIUM);
        };
    }

    public Item item() {
        return switch (this) {
            case COMPOST -> ModItems.COMPOST.get();
            case NITROGEN_BLEND -> ModItems.NUTRIENT_BLEND_N.get();
            case PHOSPHORUS_BLEND -> ModItems.NUTRIENT_BLEND_P.get();
            case POTASSIUM_BLEND -> ModItems.NUTRIENT_BLEND_K.get();
            case LIME -> ModItems.LIME_POWDER.get();
            case SULFUR -> ModItems.SULFUR_POWDER.get();
            case GREEN_MANURE -> ModItems.GREEN_MANURE.get();
        };
    }

    /**
     * Linear scan in declaration order: the first amendment whose item matches wins, and null
     * means the stack is no amendment.
     */
    public static @Nullable Amendment of(final ItemStack stack) {
        for (final Amendment amendment : values()) {
            if (stack.is(amendment.item())) {
                return amendment;
            }
        }
        return null;
    }
}
