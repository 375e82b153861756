// Stand-in for Blaze3D's VertexConsumer: takes vertices (position, colour, light); an implementation may keep them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setLight(int lightCoords);

    /**
     * These defaults drop the UV and overlay values; the game's interface leaves both abstract for
     * implementations to store.
     */
    default VertexConsumer setUv(float u, float v) { return this; }

    default VertexConsumer setOverlay(int overlayCoords) { return this; }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f p = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(p.x, p.y, p.z);
    }

    default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        return addVertex(p.x, p.y, 0.0F);
    }
}
