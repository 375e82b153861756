// Stand-in for Minecraft's MultiPartGenerator: a "multipart" blockstate, each part applied when its condition holds.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.world.level.block.Block;

public final class MultiPartGenerator implements BlockModelDefinitionGenerator {
    private record Part(ConditionBuilder when, MultiVariant apply) {
    }

    private final Block block;
    private final List<Part> parts = new ArrayList<>();

    private MultiPartGenerator(Block block) { this.block = block; }

    public static MultiPartGenerator multiPart(Block block) { return new MultiPartGenerator(block); }

    /**
     * Every part needs a ConditionBuilder in this stub; Minecraft's MultiPartGenerator also
     * accepts unconditional parts and combined conditions.
     */
    public MultiPartGenerator with(ConditionBuilder when, MultiVariant apply) {
        parts.add(new Part(when, apply));
        return this;
    }

    @Override
    public Block block() { return block; }

    @Override
    public JsonElement create() {
        JsonArray list = new JsonArray();
        for (Part part : parts) {
            JsonObject json = new JsonObject();
            json.add("when", part.when().toJson(block));
            json.add("apply", part.apply().toJson());
            list.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("multipart", list);
        return json;
    }
}
