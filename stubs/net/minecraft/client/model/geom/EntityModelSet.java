// Stand-in for Minecraft's EntityModelSet: the registered layer definitions, baked into fresh part trees on demand.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) { this.roots = Map.copyOf(roots); }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.bakeRoot();
    }
}
