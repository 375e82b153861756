// Stand-in for Minecraft's TexturedModel: a template with the textures a block gives it.
package net.minecraft.client.data.models.model;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public record TexturedModel(TextureMapping mapping, ModelTemplate template) {
    public static final Provider CUBE = createDefault(TextureMapping::cube, ModelTemplates.CUBE_ALL);
    public static final Provider COLUMN = createDefault(TextureMapping::column, ModelTemplates.CUBE_COLUMN);

    public static Provider createDefault(Function<Block, TextureMapping> mapping, ModelTemplate template) {
        return block -> new TexturedModel(mapping.apply(block), template);
    }

    @FunctionalInterface
    public interface Provider {
        TexturedModel get(Block block);

        default Identifier create(Block block, BiConsumer<Identifier, ModelInstance> output) {
            TexturedModel model = get(block);
            return model.template().create(block, model.mapping(), output);
        }

        default Provider updateTexture(Consumer<TextureMapping> updater) {
            return block -> {
                TexturedModel model = get(block);
                updater.accept(model.mapping());
                return model;
            };
        }
    }
}
