/*
 * Describes a four-rotor pollinator drone mesh and animates it. createLayer builds a fixed body
 * and crossed arms plus four rotor parts named rotor0 to rotor3. The constructor fetches those
 * rotors by name, and setupAnim turns each one about its vertical axis from the entity's age.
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

/** Pollinator drone: a small chassis with four spinning rotors. */
public class DroneModel extends EntityModel<MachineRenderState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("cultivar", "pollinator_drone"), "main");

    private final ModelPart[] rotors = new ModelPart[4];

    public DroneModel(ModelPart root) {
        super(root);
        for (int i = 0; i < 4; i++) rotors[i] = root.getChild("rotor" + i);
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body: boxy hull plus a small box underneath.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-3.0F, 19.0F, -3.0F, 6.0F, 3.0F, 6.0F)
                .texOffs(0, 9).addBox(-1.0F, 22.0F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.ZERO);

        // Cross arms.
        root.addOrReplaceChild("arms", CubeListBuilder.create().texOffs(24, 0)
                .addBox(-7.0F, 20.0F, -0.5F, 14.0F, 1.0F, 1.0F)
                .texOffs(24, 2).addBox(-0.5F, 20.0F, -7.0F, 1.0F, 1.0F, 14.0F), PartPose.ZERO);

        // Rotors at the four arm tips: two crossed flat blades each.
        int[][] tips = {{-6, 0}, {6, 0}, {0, -6}, {0, 6}};
        // Rotor pivots sit at the arm tips, at y 19.5, just above the arm bar at y 20. Both blades
        // are centered on the pivot, so a y rotation spins them in place.
        for (int i = 0; i < 4; i++) {
            root.addOrReplaceChild("rotor" + i, CubeListBuilder.create()
                    .texOffs(0, 16).addBox(-2.5F, -0.25F, -0.5F, 5.0F, 0.5F, 1.0F)
                    .texOffs(0, 18).addBox(-0.5F, -0.25F, -2.5F, 1.0F, 0.5F, 5.0F),
                    PartPose.offset(tips[i][0], 19.5F, tips[i][1]));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(MachineRenderState state) {
        super.setupAnim(state);
        // At 1.6 radians per tick a rotor completes a turn about every 3.9 ticks. Rotors 0 and 1
        // are the tips of the x arm and rotors 2 and 3 the tips of the z arm, so the even/odd
        // split makes the two tips of each arm spin opposite ways.
        for (int i = 0; i < rotors.length; i++) {
            // Alternate spin direction per rotor.
            rotors[i].yRot = state.ageInTicks * (i % 2 == 0 ? 1.6F : -1.6F);
        }
    }
}
