package com.ixnorio.client.render;

import com.ixnorio.client.ui.Theme;
import com.ixnorio.entity.WaterJetEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Draws a water jet as a thin translucent blue streak trailing back along its last step; the
 * droplet particles it sheds do the rest.
 */
public class WaterJetRenderer extends EntityRenderer<WaterJetEntity, WaterJetRenderer.State> {

    /**
     * Water blue at three quarters alpha before the fade.
     */
    private static final int COLOR = 0xC03F76E4;
    /**
     * Half the streak's width in blocks.
     */
    private static final float HALF_WIDTH = 0.04F;

    public static class State extends EntityRenderState {
        /**
         * How far the jet moved in its last tick; the streak runs back along it.
         */
        public Vec3 step = Vec3.ZERO;
        public int color;
    }

    public WaterJetRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(WaterJetEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Velocity is not synced, so the step is read from the change of position.
        state.step = new Vec3(entity.getX() - entity.xo, entity.getY() - entity.yo, entity.getZ() - entity.zo);
        // The fade runs from three quarters alpha at birth to nothing at age 1.
        state.color = Theme.fade(COLOR, 1.0F - entity.age(partialTick));
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // A jet that has not moved yet, or has faded out, has no streak.
        if (state.step.lengthSqr() < 1.0E-6 || (state.color >>> 24) == 0) {
            return;
        }
        // The streak is widened sideways to the line of sight, so it is seen flat from any angle.
        Vector3f step = new Vector3f((float) state.step.x, (float) state.step.y, (float) state.step.z);
        // Runs from the camera to the jet, since the streak is drawn at the entity origin.
        Vector3f view = new Vector3f((float) (state.x - camera.pos.x), (float) (state.y - camera.pos.y),
                (float) (state.z - camera.pos.z));
        // Perpendicular to both the step and the line of sight, so the quad's face points toward
        // the camera.
        Vector3f side = step.cross(view, new Vector3f());
        if (side.lengthSquared() < 1.0E-9F) {
            // Seen exactly end-on the streak would have no width; any horizontal side will do.
            side.set(1.0F, 0.0F, 0.0F);
        }
        // Scaled to HALF_WIDTH, so the streak is 0.08 blocks wide in all.
        side.normalize(HALF_WIDTH);
        float sx = side.x;
        float sy = side.y;
        float sz = side.z;
        // The tail lies one step back, where the jet was a tick ago.
        float tx = -step.x;
        float ty = -step.y;
        float tz = -step.z;
        int light = state.lightCoords;
        int color = state.color;
        // An untextured type, so the vertices carry no UV or overlay.
        collector.submitCustomGeometry(poseStack, RenderTypes.textBackground(), (pose, buffer) -> {
            // The vertices go head +side, head -side, tail -side, tail +side, so the four corners
            // form one loop around the quad.
            buffer.addVertex(pose, sx, sy, sz).setColor(color).setLight(light);
            buffer.addVertex(pose, -sx, -sy, -sz).setColor(color).setLight(light);
            // The tail end is half as opaque, so the streak thins out behind the jet.
            int tailColor = Theme.fade(color, 0.5F);
            buffer.addVertex(pose, tx - sx, ty - sy, tz - sz).setColor(tailColor).setLight(light);
            buffer.addVertex(pose, tx + sx, ty + sy, tz + sz).setColor(tailColor).setLight(light);
        });
    }
}
