// Stand-in for Minecraft's ConditionBuilder: a multipart "when": property -> value(s), all of which must hold.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class ConditionBuilder {
    private final Map<Property<?>, String> terms = new LinkedHashMap<>();

    /**
     * A term holds exactly one value in this stub; Minecraft's ConditionBuilder also takes further
     * values for a term, which are joined with "|".
     */
    public <T extends Comparable<T>> ConditionBuilder term(Property<T> property, T value) {
        if (terms.put(property, property.getName(value)) != null) throw new IllegalStateException("Condition term for " + property.getName() + " given twice");
        return this;
    }

    JsonObject toJson(Block block) {
        JsonObject json = new JsonObject();
        terms.forEach((property, values) -> {
            if (!block.getStateDefinition().getProperties().contains(property)) {
                throw new IllegalStateException("Property " + property.getName() + " is not defined for block " + block);
            }
            json.addProperty(property.getName(), values);
        });
        return json;
    }
}
