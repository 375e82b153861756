/*
 * Names the three soil nutrients with their one-letter symbols. CODEC reads and writes each one by
 * the lower-case constant name from getSerializedName, so data files use "nitrogen" rather than
 * "N".
 */
package com.ixnorio.data;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * The three soil nutrients a crop species can prefer.
 */
public enum Nutrient implements StringRepresentable {
    NITROGEN("N"),
    PHOSPHORUS("P"),
    POTASSIUM("K");

    public static final Codec<Nutrient> CODEC = StringRepresentable.fromEnum(Nutrient::values);

    private final String symbol;

    Nutrient(String symbol) {
        this.symbol = symbol;
    }

    public String symbol() {
        return symbol;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
