// Stand-in for Minecraft's PartDefinition: a part's boxes, pose and named children, baked into a ModelPart tree.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<ModelPart.Cube> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<ModelPart.Cube> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        children.put(name, child);
        return child;
    }

    public PartDefinition getChild(String name) { return children.get(name); }

    /**
     * Texture width and height are only passed down here, while the game uses them to turn each
     * box's texture offset into UVs.
     */
    public ModelPart bake(int textureWidth, int textureHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(cubes, baked);
        part.setInitialPose(pose);
        part.loadPose(pose);
        return part;
    }
}
