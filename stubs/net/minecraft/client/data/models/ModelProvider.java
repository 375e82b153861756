// Stand-in for Minecraft's ModelProvider: runs registerModels and writes assets/<ns>/blockstates, models and items
// (client items); every block of the mod must get a blockstate and every item a client item (a block item defaults
// to its block's model).
package net.minecraft.client.data.models;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Missing blockstates and missing item models of modId are gathered into one IllegalStateException
 * in this stub, where Minecraft's ModelProvider checks and reports the two kinds separately.
 */
public class ModelProvider implements DataProvider {
    private final PackOutput.PathProvider blockStatePaths;
    private final PackOutput.PathProvider itemInfoPaths;
    private final PackOutput.PathProvider modelPaths;
    protected final String modId;

    public ModelProvider(PackOutput output, String modId) {
        this.blockStatePaths = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.itemInfoPaths = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "items");
        this.modelPaths = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        this.modId = modId;
    }

    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        Map<Block, BlockModelDefinitionGenerator> blockStates = new LinkedHashMap<>();
        Map<Item, Identifier> items = new LinkedHashMap<>();
        Map<Identifier, ModelInstance> models = new LinkedHashMap<>();
        java.util.function.BiConsumer<Identifier, ModelInstance> modelOutput = (id, model) -> {
            if (models.put(id, model) != null) throw new IllegalStateException("Duplicate model definition for " + id);
        };
        java.util.function.BiConsumer<Item, Identifier> itemOutput = (item, model) -> {
            if (items.put(item, model) != null) throw new IllegalStateException("Duplicate item model definition for " + item);
        };
        registerModels(new BlockModelGenerators(state -> {
            if (blockStates.put(state.block(), state) != null) throw new IllegalStateException("Duplicate blockstate definition for " + state.block());
        }, itemOutput, modelOutput), new ItemModelGenerators(itemOutput, modelOutput));

        List<String> missing = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (modId.equals(BuiltInRegistries.BLOCK.getKey(block).getNamespace()) && !blockStates.containsKey(block)) {
                missing.add("blockstate of " + BuiltInRegistries.BLOCK.getKey(block));
            }
        }
        for (Item item : BuiltInRegistries.ITEM) {
            if (!modId.equals(BuiltInRegistries.ITEM.getKey(item).getNamespace()) || items.containsKey(item)) continue;
            // A block item with no client item of its own falls back to its block's model only
            // when that block got a blockstate in this run; otherwise it is reported as lacking a
            // model.
            if (item instanceof BlockItem blockItem && blockStates.containsKey(blockItem.getBlock())) {
                items.put(item, ModelLocationUtils.getModelLocation(blockItem.getBlock()));
            } else {
                missing.add("model of item " + BuiltInRegistries.ITEM.getKey(item));
            }
        }
        if (!missing.isEmpty()) throw new IllegalStateException("Missing definitions: " + missing);

        List<CompletableFuture<?>> saved = new ArrayList<>();
        blockStates.forEach((block, state) -> saved.add(DataProvider.saveStable(cache, state.create(), blockStatePaths.json(BuiltInRegistries.BLOCK.getKey(block)))));
        items.forEach((item, model) -> {
            JsonObject inner = new JsonObject();
            inner.addProperty("type", "minecraft:model");
            inner.addProperty("model", model.toString());
            JsonObject json = new JsonObject();
            json.add("model", inner);
            saved.add(DataProvider.saveStable(cache, json, itemInfoPaths.json(BuiltInRegistries.ITEM.getKey(item))));
        });
        models.forEach((id, model) -> saved.add(DataProvider.saveStable(cache, model.get(), modelPaths.json(id))));
        return CompletableFuture.allOf(saved.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Model Definitions"; }
}
