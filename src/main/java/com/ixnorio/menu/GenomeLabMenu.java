package com.ixnorio.menu;

import com.ixnorio.blockentity.GenomeLabBlockEntity;
import com.ixnorio.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Items;

/**
 * Container for the genome lab: the sample slot, the paper slot, the output
 * slot, and the progress as one synced datum.
 */
public class GenomeLabMenu extends MachineMenu {

    /** Panel size, shared with the renderer. */
    public static final int WIDTH = 232;
    public static final int HEIGHT = 206;

    /** Player-inventory origin Y inside the panel, shared with the renderer. */
    public static final int INV_Y = 124;

    /** ContainerData index of the progress (0-1000, fixed point). */
    public static final int DATA_PROGRESS = 0;

    /** Client-side factory. */
    public GenomeLabMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // One progress datum and three slots match the server side.
        this(containerId, playerInventory, new SimpleContainer(GenomeLabBlockEntity.SLOTS), new SimpleContainerData(GenomeLabBlockEntity.DATA));
    }

    public GenomeLabMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(ModMenus.GENOME_LAB.get(), containerId, playerInventory, container, data, GenomeLabBlockEntity.SLOTS);
    }

    @Override
    protected void addMachineSlots() {
        // The sample slot uses the lab's own test, so menu and machine accept the same items.
        addSlot(new FilteredSlot(container, GenomeLabBlockEntity.SLOT_SAMPLE, 14, 42, GenomeLabBlockEntity::isSample));
        // The second slot only takes paper.
        addSlot(new FilteredSlot(container, GenomeLabBlockEntity.SLOT_PAPER, 14, 82, s -> s.is(Items.PAPER)));
        addSlot(new OutputSlot(container, GenomeLabBlockEntity.SLOT_OUTPUT, 202, 62));
    }

    @Override
    protected int inventoryX() {
        return 35;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }

    /** @return fill ratio of the work in progress, 0.0-1.0 */
    public float progress() {
        // Progress comes as 0-1000; for example 1000 gives 1.0.
        return data(DATA_PROGRESS) / 1000.0F;
    }
}
