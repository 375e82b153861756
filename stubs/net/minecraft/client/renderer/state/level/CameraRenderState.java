// Stand-in for Minecraft's CameraRenderState: where the camera is and which way it faces.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public Quaternionf orientation = new Quaternionf();

    /** The game's camera turn: yaw about Y (south = 0), then pitch about X. */
    public void set(Vec3 pos, float yRot, float xRot) {
        this.pos = pos;
        this.orientation = new Quaternionf().rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
    }
}
