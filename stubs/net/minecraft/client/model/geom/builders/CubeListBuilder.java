// Stand-in for Minecraft's CubeListBuilder: the boxes of a part, each with its texture offset.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) { this.u = u; this.v = v; return this; }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        cubes.add(new ModelPart.Cube(x, y, z, width, height, depth, u, v));
        return this;
    }

    public List<ModelPart.Cube> getCubes() { return List.copyOf(cubes); }
}
