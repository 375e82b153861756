// Stand-in for Minecraft's ModelPart: boxes and named children with a pose the animation sets; nothing is drawn.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public List<Cube> cubes() { return cubes; }

    public List<ModelPart> getAllParts() {
        List<ModelPart> parts = new ArrayList<>();
        parts.add(this);
        children.values().forEach(c -> parts.addAll(c.getAllParts()));
        return parts;
    }

    public void setInitialPose(PartPose pose) { this.initialPose = pose; }
    public void resetPose() { loadPose(initialPose); }

    public void loadPose(PartPose pose) {
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
    }

    /** A box: its corner and size in model units, and where its texture starts on the sheet. */
    public record Cube(float minX, float minY, float minZ, float width, float height, float depth, int u, int v) {}
}
