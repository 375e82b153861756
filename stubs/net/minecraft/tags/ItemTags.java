// Stand-in for Minecraft's ItemTags: the vanilla item tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> LOGS = create("logs");
    public static final TagKey<Item> PLANKS = create("planks");
    public static final TagKey<Item> WOODEN_SLABS = create("wooden_slabs");
    public static final TagKey<Item> WOOL = create("wool");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
