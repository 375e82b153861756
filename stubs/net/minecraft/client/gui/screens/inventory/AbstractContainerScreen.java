// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, centred (leftPos/topPos), drawing its slots' items and labels, passing slot clicks to the server, and the hovered item's tooltip.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected int leftPos;
    protected int topPos;
    protected @Nullable Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) { this(menu, inventory, title, 176, 166); }

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatableWithFallback("container.inventory", "Inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        extractContents(g, mouseX, mouseY, partialTick);
    }

    /** Widgets, then the slots' items, then the labels (in panel coordinates), then the hovered item's tooltip. */
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractWidgets(g, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            // The carried stack is not drawn at the cursor and hovered slots get no highlight,
            // unlike the game's screen.
            g.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            g.itemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
            if (isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) hoveredSlot = slot;
        }
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            g.setTooltipForNextFrame(font, hoveredSlot.getItem(), mouseX, mouseY);
        }
    }

    @Override public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {}

    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected boolean isHovering(int x, int y, int w, int h, double mouseX, double mouseY) {
        double mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    @Override
    public void tick() {
        super.tick();
        // Called every tick here, while the game's screen runs containerTick only while the player
        // is alive and not removed, and otherwise closes the container.
        containerTick();
    }

    protected void containerTick() {}

    /** Widgets first; else a click on a slot goes to the server (shift-click moves the stack across). */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        // Only a PICKUP or QUICK_MOVE on an active slot is sent; the game's screen also handles
        // double-click collecting, drag spreading, middle-click cloning and clicks outside the
        // panel that throw the carried stack.
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, event.x(), event.y())) {
                slotClicked(slot, slot.index, event.button(), event.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        if (minecraft != null && minecraft.gameMode != null && minecraft.player != null) {
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null && minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft != null && minecraft.player != null) menu.removed(minecraft.player);
    }

}
