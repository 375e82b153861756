// Stand-in for Minecraft's ItemModelGenerators: item models, and the client item that shows each.
package net.minecraft.client.data.models;

import java.util.function.BiConsumer;

import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Flat item models go to modelOutput and their ids to itemModelOutput, a BiConsumer of item and
 * model id, where Minecraft uses ItemModelOutput with an unbaked item model.
 */
public class ItemModelGenerators {
    public final BiConsumer<Item, Identifier> itemModelOutput;
    public final BiConsumer<Identifier, ModelInstance> modelOutput;

    public ItemModelGenerators(BiConsumer<Item, Identifier> itemModelOutput, BiConsumer<Identifier, ModelInstance> modelOutput) {
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
    }

    public void generateFlatItem(Item item, ModelTemplate template) {
        itemModelOutput.accept(item, template.create(ModelLocationUtils.getModelLocation(item), TextureMapping.layer0(item), modelOutput));
    }
}
