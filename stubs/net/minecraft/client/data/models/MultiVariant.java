// Stand-in for Minecraft's MultiVariant: the model variants one blockstate entry picks from ({"model", "x", "y"}).
package net.minecraft.client.data.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.resources.Identifier;

/**
 * Variants carry no weight or uvlock in this stub, so an entry with several variants is written as
 * a plain array of model objects, unlike Minecraft's weighted list.
 */
public record MultiVariant(List<Variant> variants) {
    public MultiVariant with(Mutator mutator) { return new MultiVariant(variants.stream().map(mutator).toList()); }

    public JsonElement toJson() {
        if (variants.size() == 1) return variants.get(0).toJson();
        JsonArray array = new JsonArray();
        variants.forEach(v -> array.add(v.toJson()));
        return array;
    }

    public record Variant(Identifier model, int x, int y) {
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("model", model.toString());
            if (x != 0) json.addProperty("x", x);
            if (y != 0) json.addProperty("y", y);
            return json;
        }
    }

    /** A change to every variant of an entry (a rotation). */
    public interface Mutator extends UnaryOperator<Variant> {
        static Mutator xRot(int degrees) { return v -> new Variant(v.model(), degrees, v.y()); }

        static Mutator yRot(int degrees) { return v -> new Variant(v.model(), v.x(), degrees); }

        default Mutator then(Mutator next) { return v -> next.apply(apply(v)); }
    }
}
