// Stand-in for Minecraft's ModelTemplate: a parent model with required texture slots; create() writes a child model
// {"parent": ..., "textures": {...}} and answers its id.
package net.minecraft.client.data.models.model;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ModelTemplate {
    private final Optional<Identifier> model;
    private final Optional<String> suffix;
    private final List<TextureSlot> requiredSlots;

    public ModelTemplate(Optional<Identifier> model, Optional<String> suffix, TextureSlot... requiredSlots) {
        this.model = model;
        this.suffix = suffix;
        this.requiredSlots = List.of(requiredSlots);
    }

    public Identifier create(Block block, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        return create(ModelLocationUtils.getModelLocation(block, suffix.orElse("")), textures, output);
    }

    public Identifier createWithSuffix(Block block, String extraSuffix, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        return create(ModelLocationUtils.getModelLocation(block, extraSuffix + suffix.orElse("")), textures, output);
    }

    public Identifier create(Item item, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        return create(ModelLocationUtils.getModelLocation(item).withSuffix(suffix.orElse("")), textures, output);
    }

    public Identifier create(Identifier id, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        JsonObject texturesJson = new JsonObject();
        // Only the template's required slots are written in this stub; Minecraft's ModelTemplate
        // also writes any forced slots of the texture mapping.
        for (TextureSlot slot : requiredSlots) {
            Material material = textures.get(slot);
            if (material == null) throw new IllegalStateException("Model " + id + " is missing texture " + slot);
            if (material.forceTranslucent()) {
                JsonObject sprite = new JsonObject();
                sprite.addProperty("sprite", material.texture().toString());
                sprite.addProperty("force_translucent", true);
                texturesJson.add(slot.getId(), sprite);
            } else {
                texturesJson.addProperty(slot.getId(), material.texture().toString());
            }
        }
        output.accept(id, () -> {
            JsonObject json = new JsonObject();
            model.ifPresent(parent -> json.addProperty("parent", parent.toString()));
            if (!texturesJson.isEmpty()) json.add("textures", texturesJson);
            return json;
        });
        return id;
    }

}
