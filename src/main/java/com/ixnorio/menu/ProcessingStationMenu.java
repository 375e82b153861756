/*
 * Serves as the processing station's menu, with one input slot that takes any stack and one output
 * slot. The client constructor reads only a block position from the buffer and builds an empty
 * container and data set sized from the block entity's constants. The server passes the real
 * container, data and position. The accessors read two data values: work progress, stored as
 * thousandths, and remaining boost seconds.
 */
package com.ixnorio.menu;

import com.ixnorio.blockentity.ProcessingStationBlockEntity;
import com.ixnorio.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/** The processing station: one input slot and one output slot. */
public class ProcessingStationMenu extends MachineMenu {
    public static final int WIDTH = 220, HEIGHT = 200, INV_Y = 118;

    private final BlockPos pos;

    public ProcessingStationMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The buffer must start with the block position, since it is the only value read here.
        this(id, inv, new SimpleContainer(ProcessingStationBlockEntity.SLOTS), new SimpleContainerData(ProcessingStationBlockEntity.DATA), buf.readBlockPos());
    }

    public ProcessingStationMenu(int id, Inventory inv, Container container, ContainerData data,
                                 BlockPos pos) {
        super(ModMenus.PROCESSING_STATION.get(), id, inv, container, data, ProcessingStationBlockEntity.SLOTS);
        this.pos = pos;
    }

    public BlockPos pos() {
        return pos;
    }

    @Override
    protected void addMachineSlots() {
        // The filter always returns true, so the input slot accepts every stack.
        addSlot(new FilteredSlot(container, ProcessingStationBlockEntity.SLOT_INPUT, 30, 48, s -> true));
        addSlot(new OutputSlot(container, ProcessingStationBlockEntity.SLOT_OUTPUT, 172, 48));
    }

    /** Work progress 0..1 (data slot 0, stored in thousandths). */
    public float progress() {
        // Scaling thousandths to a fraction, a stored 750 gives 0.75 and 1000 gives a full bar.
        return data(0) / 1000f;
    }

    /** Remaining boost seconds (data slot 1). */
    public int boostSeconds() {
        return data(1);
    }

    @Override
    protected int inventoryX() {
        return 29;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }
}
