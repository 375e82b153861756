// Stand-in for Minecraft's Model: a tree of parts whose pose setupAnim sets each frame (from the parts' initial pose).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {
    protected final ModelPart root;

    protected Model(ModelPart root) { this.root = root; }

    public final ModelPart root() { return root; }

    public void setupAnim(S state) { root.getAllParts().forEach(ModelPart::resetPose); }
}
