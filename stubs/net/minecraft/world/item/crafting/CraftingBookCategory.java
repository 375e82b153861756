// Stand-in for Minecraft's CraftingBookCategory: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

public enum CraftingBookCategory {
    BUILDING("building"),
    REDSTONE("redstone"),
    EQUIPMENT("equipment"),
    MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.comapFlatMap(
            name -> {
                for (CraftingBookCategory category : values()) {
                    if (category.name.equals(name)) {
                        return com.mojang.serialization.DataResult.success(category);
                    }
                }
                return com.mojang.serialization.DataResult.error(() -> "Unknown crafting category " + name);
            },
            category -> category.name);

    private final String name;

    CraftingBookCategory(String name) {
        this.name = name;
    }

    public String getSerializedName() {
        return name;
    }
}
