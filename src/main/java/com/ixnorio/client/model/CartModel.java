/*
 * Describes a harvester cart mesh and animates it from machine render state. createLayer builds
 * the static geometry as named parts, and the constructor then looks up the load part and four
 * wheel parts by those same names. setupAnim hides the load unless the machine is working, and
 * spins the wheels while the cart moves.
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

/** Harvester cart: open bin with a load row, a front cutter and four wheels. */
public class CartModel extends EntityModel<MachineRenderState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("cultivar", "harvester_cart"), "main");

    private final ModelPart[] wheels = new ModelPart[4];
    private final ModelPart load;

    public CartModel(ModelPart root) {
        super(root);
        this.load = root.getChild("load");
        for (int i = 0; i < 4; i++) wheels[i] = root.getChild("wheel" + i);
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("chassis", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-7.0F, 16.0F, -6.0F, 14.0F, 4.0F, 12.0F), PartPose.ZERO);
        root.addOrReplaceChild("bin", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-7.0F, 11.0F, -6.0F, 14.0F, 5.0F, 1.0F)
                .addBox(-7.0F, 11.0F, 5.0F, 14.0F, 5.0F, 1.0F)
                .texOffs(30, 16)
                .addBox(-7.0F, 11.0F, -5.0F, 1.0F, 5.0F, 10.0F)
                .addBox(6.0F, 11.0F, -5.0F, 1.0F, 5.0F, 10.0F), PartPose.ZERO);
        root.addOrReplaceChild("load", CubeListBuilder.create().texOffs(0, 32)
                .addBox(-6.0F, 12.0F, -5.0F, 12.0F, 4.0F, 10.0F), PartPose.ZERO);
        root.addOrReplaceChild("cutter", CubeListBuilder.create().texOffs(0, 46)
                .addBox(-8.0F, 19.0F, -9.0F, 16.0F, 2.0F, 3.0F), PartPose.ZERO);

        // Each pair is an x and z pivot. Index 0 is (-7.5, -4) and index 3 is (7.5, 4), so the
        // wheels sit just outside the 14-wide chassis, whose edges are at x ±7.
        float[][] wheelPos = {{-7.5f, -4}, {7.5f, -4}, {-7.5f, 4}, {7.5f, 4}};
        for (int i = 0; i < 4; i++) {
            // Each wheel box spans -2 to 2 around its pivot on y and z, so an x rotation turns it
            // in place. With the pivot at y 22 the wheel reaches from y 20 to 24.
            root.addOrReplaceChild("wheel" + i, CubeListBuilder.create().texOffs(52, 16)
                    .addBox(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 4.0F),
                    PartPose.offset(wheelPos[i][0], 22.0F, wheelPos[i][1]));
        }
        // Texture is 64x64; every texOffs above must stay inside it.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(MachineRenderState state) {
        super.setupAnim(state);
        // The load box sits inside the bin walls and is drawn only while working, so an idle cart
        // shows an empty bin.
        load.visible = state.working;
        if (state.moving) {
            // The angle grows by 0.4 radians per tick of age, so at ageInTicks 10 it is 4.0, and a
            // full turn takes about 15.7 ticks. All four wheels share the same angle.
            for (ModelPart wheel : wheels) wheel.xRot = state.ageInTicks * 0.4F;
        }
    }
}
