// Stand-in for Minecraft's TextureSlot: a named texture variable of a model; a slot left unset falls back to its parent.
package net.minecraft.client.data.models.model;

import org.jspecify.annotations.Nullable;

public final class TextureSlot {
    public static final TextureSlot ALL = create("all");
    public static final TextureSlot TEXTURE = create("texture", ALL);
    public static final TextureSlot PARTICLE = create("particle", TEXTURE);
    public static final TextureSlot END = create("end", ALL);
    public static final TextureSlot BOTTOM = create("bottom", END);
    public static final TextureSlot TOP = create("top", END);
    public static final TextureSlot FRONT = create("front", ALL);
    public static final TextureSlot SIDE = create("side", ALL);
    public static final TextureSlot DIRT = create("dirt");
    public static final TextureSlot CROP = create("crop");
    public static final TextureSlot CROSS = create("cross");
    public static final TextureSlot LAYER0 = create("layer0");

    private final String id;
    private final @Nullable TextureSlot parent;

    private TextureSlot(String id, @Nullable TextureSlot parent) {
        this.id = id;
        this.parent = parent;
    }

    public static TextureSlot create(String id) { return new TextureSlot(id, null); }

    public static TextureSlot create(String id, TextureSlot parent) { return new TextureSlot(id, parent); }

    public String getId() { return id; }

    public @Nullable TextureSlot getParent() { return parent; }

    @Override
    public String toString() { return "#" + id; }
}
