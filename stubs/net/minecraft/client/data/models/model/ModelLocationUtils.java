// Stand-in for Minecraft's ModelLocationUtils: where a block's or item's model lives ("ns:block/name", "ns:item/name").
package net.minecraft.client.data.models.model;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModelLocationUtils {
    private ModelLocationUtils() {}

    /** NeoForge's form: the name's own namespace is kept ("cultivar:template_pan" -> "cultivar:block/template_pan"). */
    public static Identifier decorateBlockModelLocation(String name) { return Identifier.parse(name).withPrefix("block/"); }

    public static Identifier decorateItemModelLocation(String name) { return Identifier.parse(name).withPrefix("item/"); }

    public static Identifier getModelLocation(Block block, String suffix) {
        return BuiltInRegistries.BLOCK.getKey(block).withPrefix("block/").withSuffix(suffix);
    }

    public static Identifier getModelLocation(Block block) { return getModelLocation(block, ""); }

    public static Identifier getModelLocation(Item item) { return BuiltInRegistries.ITEM.getKey(item).withPrefix("item/"); }
}
