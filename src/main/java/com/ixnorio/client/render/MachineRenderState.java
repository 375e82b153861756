package com.ixnorio.client.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Per-frame animation state for a machine entity. */
public class MachineRenderState extends EntityRenderState {
    /**
     * Facing angle for this frame.
     */
    public float yRot;
    /**
     * Whether it is moving this frame.
     */
    public boolean moving;
    public boolean working;
}
