/*
 * Describes a tracked soil probe rover mesh and animates it. createLayer builds a fixed hull,
 * tracks and mast plus a separate probe part, and the constructor keeps that probe by name.
 * setupAnim moves the probe up or down depending on whether the machine is working.
 */
package com.ixnorio.client.model;

import com.ixnorio.client.render.MachineRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.Identifier;

/** Soil Probe Rover: a tracked hull with a mast and a probe rod. */
public class RoverModel extends EntityModel<MachineRenderState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("cultivar", "soil_probe_rover"), "main");

    /**
     * This is the only animated part, and its lookup name must match the "probe" child built in
     * createLayer.
     */
    private final ModelPart probe;

    public RoverModel(ModelPart root) {
        super(root);
        this.probe = root.getChild("probe");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("hull", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0F, 19.0F, -5.0F, 8.0F, 3.0F, 10.0F), PartPose.ZERO);
        // The tracks run from y 21 to 24 on either side of the 8-wide hull, at x -6 to -4 and at x
        // 4 to 6.
        root.addOrReplaceChild("tracks", CubeListBuilder.create().texOffs(0, 14)
                .addBox(-6.0F, 21.0F, -6.0F, 2.0F, 3.0F, 12.0F)
                .addBox(4.0F, 21.0F, -6.0F, 2.0F, 3.0F, 12.0F), PartPose.ZERO);
        // Mast with a cap on top.
        root.addOrReplaceChild("mast", CubeListBuilder.create().texOffs(36, 0)
                .addBox(-0.5F, 14.0F, 2.0F, 1.0F, 5.0F, 1.0F)
                .texOffs(40, 0)
                .addBox(-1.5F, 13.0F, 1.0F, 3.0F, 1.0F, 3.0F), PartPose.ZERO);
        // The probe rod; it extends downward when working.
        root.addOrReplaceChild("probe", CubeListBuilder.create().texOffs(36, 8)
                .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(0.0F, 21.0F, -4.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(MachineRenderState state) {
        // Model y grows downward and the rod's box spans 0 to 4 below its pivot. Moving the pivot
        // from 21 to 23.5 therefore shifts the whole rod 2.5 units down, and its tip goes from y
        // 25 to 27.5.
        super.setupAnim(state);
        // Lower the probe while working; retract it when idle.
        probe.y = state.working ? 23.5F : 21.0F;
    }
}
