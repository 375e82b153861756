/*
 * Lists the site variants, each with a width, height and depth in blocks. From the constant's name
 * it derives a lowercase id, which serves as the serialized name and builds the chest loot key
 * cultivar:chests/<id>. CODEC reads kinds by that id, and byId does the same lookup but falls back
 * for unknown text.
 */
package com.ixnorio.world.gen;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.storage.loot.LootTable;

/** The site variants with their footprint sizes; each names a chest loot
 *  table under {@code cultivar:chests/}. */
public enum SiteKind implements StringRepresentable {
    /**
     * Arguments are width, height and depth. Every width and depth here is odd, so halving it in
     * CultivarSiteStructure leaves exactly one center block.
     */
    ABANDONED_TRIAL_FIELD(11, 4, 11),
    RUINED_GREENHOUSE(9, 6, 9),
    OLD_SEED_STORE(7, 6, 7),
    COMPOST_YARD(9, 4, 9),
    BLIGHT_SCAR(11, 3, 11),
    CANOPY_PLATFORM(11, 5, 11),
    WILD_STAND(9, 4, 9),
    CANOPY_BREACH(9, 5, 9);

    public static final Codec<SiteKind> CODEC =
            StringRepresentable.fromEnum(SiteKind::values);

    private final int width;
    private final int height;
    private final int depth;

    SiteKind(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int depth() {
        return depth;
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the system locale; RUINED_GREENHOUSE becomes
     * ruined_greenhouse.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return id();
    }

    /**
     * For example, COMPOST_YARD yields the key cultivar:chests/compost_yard.
     */
    public ResourceKey<LootTable> lootTable() {
        return ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("cultivar", "chests/" + id()));
    }

    /**
     * A linear, case-sensitive scan; a null or unknown id matches nothing and returns
     * ABANDONED_TRIAL_FIELD instead of failing.
     */
    public static SiteKind byId(String id) {
        for (SiteKind kind : values()) {
            if (kind.id().equals(id)) {
                return kind;
            }
        }
        return ABANDONED_TRIAL_FIELD;
    }
}
