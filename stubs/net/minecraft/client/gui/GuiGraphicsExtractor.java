// Stand-in for Minecraft's GuiGraphicsExtractor (26.x's GUI drawing context): it draws nothing; it records the text drawn (placed through the pose, clipped by the scissor), the items, the tooltip and how many shapes were submitted, so a frame can be read.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    /** One piece of text as drawn: screen position of its top left, colour (ARGB) and scale. */
    public record Text(String text, float x, float y, int color, float scale) {
        @Override public String toString() { return String.format("(%.0f,%.0f) %s", x, y, text); }
    }

    public record DrawnItem(ItemStack stack, float x, float y) {}

    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<String> tooltip = new ArrayList<>();
    private @Nullable Runnable deferredTooltip;
    private int elements;

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { record(text.getString(), x, y, color); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { record(text.getString(), x, y, color); }
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { record(text, x, y, color); }

    private void record(String text, float x, float y, int color) {
        if (text.isEmpty() || (color >>> 24) == 0) return;
        float sx = pose.m00 * x + pose.m10 * y + pose.m20, sy = pose.m01 * x + pose.m11 * y + pose.m21;
        ScreenRectangle clip = scissors.peek();
        // A text is kept or dropped whole by where its top-left corner lands, while the game's
        // scissor clips per pixel, so text crossing the scissor edge shows in part there.
        if (clip != null && !clip.containsPoint((int) sx, (int) sy)) return;
        texts.add(new Text(text, sx, sy, color, (float) Math.sqrt(pose.m00 * pose.m00 + pose.m01 * pose.m01)));
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) items.add(new DrawnItem(stack.copy(), pose.m00 * x + pose.m10 * y + pose.m20, pose.m01 * x + pose.m11 * y + pose.m21));
    }

    /** The stack count in the slot's corner, as the game draws it. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded here; the game's item decorations also draw the durability
        // bar and the cooldown overlay.
        if (stack.getCount() != 1 && !stack.isEmpty()) {
            String count = String.valueOf(stack.getCount());
            record(count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF);
        }
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL);
        TooltipComponent image = stack.getItem().getTooltipImage(stack).orElse(null);
        deferredTooltip = () -> tooltip(font, lines, image, x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        List<Component> copy = List.copyOf(lines);
        deferredTooltip = () -> tooltip(font, copy, null, x, y);
    }

    private void tooltip(Font font, List<Component> lines, @Nullable TooltipComponent image, int x, int y) {
        // The tooltip always sits 12 px right of and 12 px above the point; the game's default
        // positioner moves a tooltip that would leave the screen back inside it.
        int tx = x + 12, ty = y - 12;
        for (Component line : lines) {
            tooltip.add(line.getString());
            record(line.getString(), tx, ty, 0xFFFFFFFF);
            ty += 10;
        }
        if (image != null) {
            ClientTooltipComponent component = ClientTooltipComponent.create(image);
            component.extractImage(font, tx, ty, component.getWidth(font), component.getHeight(font), this);
        }
    }

    /** The end of a frame: the tooltip asked for during it is drawn last, over everything. */
    public void extractDeferredElements() {
        Runnable pending = deferredTooltip;
        deferredTooltip = null;
        pose.clear();
        scissors.clear();
        if (pending != null) pending.run();
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        ScreenRectangle rect = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformAxisAligned(pose);
        ScreenRectangle outer = scissors.peek();
        if (outer != null) rect = java.util.Objects.requireNonNullElse(outer.intersection(rect), new ScreenRectangle(x0, y0, 0, 0));
        scissors.push(rect);
    }

    public void disableScissor() { scissors.pop(); }
    public @Nullable ScreenRectangle peekScissorStack() { return scissors.peek(); }

    public void submitGuiElementRenderState(GuiElementRenderState state) { elements++; }

    // ---- reading the frame ----------------------------------------------------------------
    public List<Text> texts() { return texts; }
    public List<DrawnItem> items() { return items; }
    /** The lines of the tooltip drawn this frame (empty when none). */
    public List<String> tooltip() { return tooltip; }
    public int elements() { return elements; }
    /** Every text drawn, one per line, in drawing order. */
    public String allText() { return String.join("\n", texts.stream().map(Text::text).toList()); }
    public boolean shows(String text) { return texts.stream().anyMatch(t -> t.text().contains(text)); }
}
