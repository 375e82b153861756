// Stand-in for Minecraft's SubmitNodeCollector: draws nothing, but keeps every submission (text, geometry, models, items) so it can be read.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<Submit> submits;
    private final int order;

    public SubmitNodeCollector() { this(new ArrayList<>(), 0); }

    private SubmitNodeCollector(List<Submit> submits, int order) {
        this.submits = submits;
        this.order = order;
    }

    /** The same collector, with later submissions drawn in the given order band. */
    public SubmitNodeCollector order(int order) { return new SubmitNodeCollector(submits, order); }

    /**
     * The dropShadow, mode and outlineColor arguments are ignored and the text is kept only as its
     * plain string, so styling is lost here; Minecraft's collector keeps these for drawing.
     */
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode mode, int light, int color, int backgroundColor, int outlineColor) {
        submits.add(new Text(order, new Matrix4f(poseStack.last().pose()), x, y, text.getString(), color, backgroundColor, light));
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        Geometry geometry = new Geometry(order, type, new ArrayList<>());
        renderer.render(poseStack.last(), geometry.consumer());
        submits.add(geometry);
    }

    /**
     * The overlay argument is dropped, so hurt or white-flash overlays leave no trace in what is
     * recorded.
     */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int color) {
        submits.add(new ModelNode(order, model, state, new Matrix4f(poseStack.last().pose()), type, light, color));
    }

    /**
     * The overlay argument is dropped here as well.
     */
    public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext context, int light, int overlay) {
        submits.add(new ItemNode(order, stack, context, new Matrix4f(poseStack.last().pose()), light));
    }

    public List<Submit> submits() { return submits; }

    /** The text submitted, in submission order. */
    public List<String> texts() {
        return submits.stream().filter(s -> s instanceof Text).map(s -> ((Text) s).text()).toList();
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public sealed interface Submit permits Text, Geometry, ModelNode, ItemNode {
        int order();
    }

    public record Text(int order, Matrix4f pose, float x, float y, String text, int color, int backgroundColor, int light) implements Submit {
        /** Where the start of the text lands in the frame's space. */
        public Vector3f position() { return pose.transformPosition(x, y, 0.0F, new Vector3f()); }
    }

    public record ModelNode(int order, Model<?> model, Object state, Matrix4f pose, RenderType type, int light, int color) implements Submit {}

    public record ItemNode(int order, ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light) implements Submit {}

    public record Geometry(int order, RenderType type, List<Vertex> vertices) implements Submit {
        VertexConsumer consumer() {
            return new VertexConsumer() {
                private Vertex last = new Vertex(0, 0, 0);

                @Override public VertexConsumer addVertex(float x, float y, float z) { vertices.add(last = new Vertex(x, y, z)); return this; }
                @Override public VertexConsumer setColor(int argb) { last.color = argb; return this; }
                @Override public VertexConsumer setLight(int lightCoords) { last.light = lightCoords; return this; }
            };
        }
    }

    public static final class Vertex {
        public final float x, y, z;
        public int color = -1, light;

        Vertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    }
}
