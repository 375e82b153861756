// Stand-in for Minecraft's MultiVariantGenerator: a "variants" blockstate, dispatched on the block's properties.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.world.level.block.Block;

public final class MultiVariantGenerator implements BlockModelDefinitionGenerator {
    private final Block block;
    private final Map<String, MultiVariant> entries;

    private MultiVariantGenerator(Block block, Map<String, MultiVariant> entries) {
        this.block = block;
        this.entries = entries;
    }

    public static Empty dispatch(Block block) { return new Empty(block); }

    public static MultiVariantGenerator dispatch(Block block, MultiVariant model) {
        Map<String, MultiVariant> entries = new LinkedHashMap<>();
        entries.put("", model);
        return new MultiVariantGenerator(block, entries);
    }

    /** Applies the dispatch's change to every entry, once per value of its property. */
    public MultiVariantGenerator with(PropertyDispatch<MultiVariant.Mutator> dispatch) {
        check(block, dispatch);
        Map<String, MultiVariant> out = new LinkedHashMap<>();
        entries.forEach((key, model) -> dispatch.entries().forEach((selector, mutator) ->
                out.put(key.isEmpty() ? selector : key + "," + selector, model.with(mutator))));
        return new MultiVariantGenerator(block, out);
    }

    @Override
    public Block block() { return block; }

    @Override
    public JsonElement create() {
        JsonObject variants = new JsonObject();
        entries.forEach((key, model) -> variants.add(key, model.toJson()));
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        return json;
    }

    static void check(Block block, PropertyDispatch<?> dispatch) {
        if (!block.getStateDefinition().getProperties().contains(dispatch.property)) {
            throw new IllegalStateException("Property " + dispatch.property.getName() + " is not defined for block " + block);
        }
    }

    public record Empty(Block block) {
        public MultiVariantGenerator with(PropertyDispatch<MultiVariant> dispatch) {
            check(block, dispatch);
            return new MultiVariantGenerator(block, new LinkedHashMap<>(dispatch.entries()));
        }
    }
}
