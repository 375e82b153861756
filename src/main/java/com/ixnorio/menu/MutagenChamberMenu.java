package com.ixnorio.menu;

import com.ixnorio.blockentity.MutagenChamberBlockEntity;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Container for the mutagen chamber: four seed slots, the vial slot, four
 * product slots, and the reaction progress and vial uses as synced data.
 */
public class MutagenChamberMenu extends MachineMenu {

    /** Panel size, shared with the renderer. */
    public static final int WIDTH = 232;
    public static final int HEIGHT = 212;

    /** Player-inventory origin Y inside the panel, shared with the renderer. */
    public static final int INV_Y = 130;

    private static final int VIAL_X = 25;
    private static final int VIAL_Y = 84;

    /** ContainerData index of the reaction progress (0-1000, fixed point). */
    public static final int DATA_REACTION = 0;

    /** ContainerData index of uses left in the vial. */
    public static final int DATA_VIAL = 1;

    /** Client-side factory. */
    public MutagenChamberMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // Nine slots: four seeds, the vial and four products; must match the server count passed
        // below.
        this(containerId, playerInventory, new SimpleContainer(MutagenChamberBlockEntity.SLOTS), new SimpleContainerData(MutagenChamberBlockEntity.DATA));
    }

    public MutagenChamberMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(ModMenus.MUTAGEN_CHAMBER.get(), containerId, playerInventory, container, data, MutagenChamberBlockEntity.SLOTS);
    }

    @Override
    protected void addMachineSlots() {
        for (int i = 0; i < MutagenChamberBlockEntity.SLOT_VIAL; i++) {
            addSlot(
                    new FilteredSlot(container, i, 16 + (i % 2) * 18, 28 + (i / 2) * 18, MutagenChamberBlockEntity::isSeed));
        }
        // Container index 4 holds the vial and only accepts mutagen vials.
        addSlot(new FilteredSlot(container, MutagenChamberBlockEntity.SLOT_VIAL, VIAL_X, VIAL_Y, s -> s.is(ModItems.MUTAGEN_VIAL.get())));
        for (int i = 0; i < 4; i++) {
            // Outputs use container indices 5-8 in the same 2x2 layout on the right.
            addSlot(new OutputSlot(container, MutagenChamberBlockEntity.FIRST_OUTPUT + i, 182 + (i % 2) * 18, 28 + (i / 2) * 18));
        }
    }

    @Override
    protected int inventoryX() {
        return 35;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }

    /** @return fill ratio of the reaction in progress, 0.0-1.0 */
    public float progress() {
        // Progress comes as 0-1000; for example 750 gives 0.75.
        return data(DATA_REACTION) / 1000.0F;
    }

    /** @return uses left in the vial */
    public int vialUses() {
        return data(DATA_VIAL);
    }
}
