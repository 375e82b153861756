// Stand-in for Minecraft's EntityRenderState: what every entity renderer's state holds for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public class EntityRenderState {
    public @Nullable EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
    public float boundingBoxWidth, boundingBoxHeight;
    public int lightCoords = 0xF000F0;
    public float shadowRadius;
}
