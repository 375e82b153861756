// Stand-in for Minecraft's ModelTemplates: the vanilla parent models this mod builds on, and create() for others.
package net.minecraft.client.data.models.model;

import java.util.Optional;

public final class ModelTemplates {
    public static final ModelTemplate CUBE_ALL = create("cube_all", TextureSlot.ALL);
    public static final ModelTemplate CUBE_BOTTOM_TOP = create("cube_bottom_top", TextureSlot.TOP, TextureSlot.BOTTOM, TextureSlot.SIDE);
    public static final ModelTemplate CUBE_ORIENTABLE_TOP_BOTTOM = create("orientable_with_bottom", TextureSlot.TOP, TextureSlot.BOTTOM, TextureSlot.SIDE, TextureSlot.FRONT);
    public static final ModelTemplate CUBE_COLUMN = create("cube_column", TextureSlot.END, TextureSlot.SIDE);
    public static final ModelTemplate CUBE_COLUMN_HORIZONTAL = create("cube_column_horizontal", "_horizontal", TextureSlot.END, TextureSlot.SIDE);
    public static final ModelTemplate FARMLAND = create("template_farmland", TextureSlot.DIRT, TextureSlot.TOP);
    public static final ModelTemplate CROSS = create("cross", TextureSlot.CROSS);
    public static final ModelTemplate TINTED_CROSS = create("tinted_cross", TextureSlot.CROSS);
    public static final ModelTemplate FLAT_ITEM = createItem("generated", TextureSlot.LAYER0);
    public static final ModelTemplate FLAT_HANDHELD_ITEM = createItem("handheld", TextureSlot.LAYER0);

    private ModelTemplates() {}

    public static ModelTemplate create(String name, TextureSlot... slots) {
        return new ModelTemplate(Optional.of(ModelLocationUtils.decorateBlockModelLocation(name)), Optional.empty(), slots);
    }

    public static ModelTemplate create(String name, String suffix, TextureSlot... slots) {
        return new ModelTemplate(Optional.of(ModelLocationUtils.decorateBlockModelLocation(name)), Optional.of(suffix), slots);
    }

    public static ModelTemplate createItem(String name, TextureSlot... slots) {
        return new ModelTemplate(Optional.of(ModelLocationUtils.decorateItemModelLocation(name)), Optional.empty(), slots);
    }
}
