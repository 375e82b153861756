package com.ixnorio.menu;

import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Container for the compost bin: three input slots, one output slot, and the
 * charge and progress as synced data.
 */
public class CompostBinMenu extends MachineMenu {

    /** Panel size, shared with the renderer. */
    public static final int WIDTH = 212;
    public static final int HEIGHT = 206;

    /** Player-inventory origin Y inside the panel, shared with the renderer. */
    public static final int INV_Y = 124;

    /** ContainerData index of the bin charge. */
    public static final int DATA_CHARGE = 0;

    /** ContainerData index of the compost progress (0-1000, fixed point). */
    public static final int DATA_COMPOST = 1;

    /** Client-side factory. */
    public CompostBinMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // The client mirrors the server's four slots and two data values; counts must match or
        // sync goes to the wrong slots.
        this(containerId, playerInventory, new SimpleContainer(CompostBinBlockEntity.SLOTS), new SimpleContainerData(CompostBinBlockEntity.DATA));
    }

    public CompostBinMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(ModMenus.COMPOST_BIN.get(), containerId, playerInventory, container, data, CompostBinBlockEntity.SLOTS);
    }

    @Override
    protected void addMachineSlots() {
        for (int i = 0; i < CompostBinBlockEntity.SLOT_OUTPUT; i++) {
            // The three input slots accept any item and stack vertically 22 pixels apart.
            addSlot(new FilteredSlot(container, i, 16, 30 + i * 22, s -> true));
        }
        // Container index 3 is the output; the slot count passed to the superclass is 4 to match.
        addSlot(new OutputSlot(container, CompostBinBlockEntity.SLOT_OUTPUT, 178, 52));
    }

    @Override
    protected int inventoryX() {
        return 25;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }

    /** @return the bin charge */
    public int charge() {
        return data(DATA_CHARGE);
    }

    /** @return fill ratio of the batch compost in progress, 0.0-1.0 */
    public float progress() {
        // Progress is sent as 0-1000; for example 500 gives 0.5.
        return data(DATA_COMPOST) / 1000.0F;
    }
}
