// Stand-in for Minecraft's TextureMapping: which texture each slot of a model gets.
package net.minecraft.client.data.models.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public class TextureMapping {
    private final Map<TextureSlot, Material> slots = new HashMap<>();

    public TextureMapping put(TextureSlot slot, Material material) {
        slots.put(slot, material);
        return this;
    }

    /** The slot's texture, or its nearest parent's. */
    public @Nullable Material get(TextureSlot slot) {
        // When neither the slot nor any of its parents has a texture, this stub returns null,
        // whereas Minecraft's TextureMapping.get throws an IllegalStateException.
        for (TextureSlot s = slot; s != null; s = s.getParent()) {
            Material material = slots.get(s);
            if (material != null) return material;
        }
        return null;
    }

    public TextureMapping forceAllTranslucent() {
        slots.replaceAll((slot, material) -> material.withForceTranslucent(true));
        return this;
    }

    public static TextureMapping cube(Block block) { return new TextureMapping().put(TextureSlot.ALL, getBlockTexture(block)); }

    public static TextureMapping column(Block block) {
        return new TextureMapping().put(TextureSlot.SIDE, getBlockTexture(block, "_side")).put(TextureSlot.END, getBlockTexture(block, "_top"));
    }

    public static TextureMapping cross(Block block) { return new TextureMapping().put(TextureSlot.CROSS, getBlockTexture(block)); }

    public static TextureMapping crop(Material material) { return new TextureMapping().put(TextureSlot.CROP, material); }

    public static TextureMapping layer0(Item item) { return new TextureMapping().put(TextureSlot.LAYER0, getItemTexture(item)); }

    public static TextureMapping layer0(Block block) { return new TextureMapping().put(TextureSlot.LAYER0, getBlockTexture(block)); }

    public static Material getBlockTexture(Block block) { return getBlockTexture(block, ""); }

    public static Material getBlockTexture(Block block, String suffix) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return new Material(id.withPrefix("block/").withSuffix(suffix));
    }

    public static Material getItemTexture(Item item) {
        return new Material(BuiltInRegistries.ITEM.getKey(item).withPrefix("item/"));
    }
}
