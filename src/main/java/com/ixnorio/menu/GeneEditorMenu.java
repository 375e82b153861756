package com.ixnorio.menu;

import com.ixnorio.blockentity.GeneEditorBlockEntity;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Container for the gene editor: the seed slot, the reagent slot, the result
 * slot, button clicks forwarded to the block entity, and the live readout as
 * synced data (gene / copy / allele code / progress / running).
 */
public class GeneEditorMenu extends MachineMenu {

    /** Panel size, shared with the renderer. */
    public static final int WIDTH = 256;
    public static final int HEIGHT = 222;

    /** Player-inventory origin Y inside the panel, shared with the renderer. */
    public static final int INV_Y = 140;

    private static final int SEED_X = 16;
    private static final int SEED_Y = 38;

    private static final int REAGENT_X = 16;
    private static final int REAGENT_Y = 84;

    /** ContainerData index of the active gene index. */
    public static final int DATA_GENE = 0;

    /** ContainerData index of the active copy. */
    public static final int DATA_COPY = 1;

    /** ContainerData index of the target allele code. */
    public static final int DATA_ALLELE = 2;

    /** ContainerData index of the edit progress (0-1000, fixed point). */
    public static final int DATA_PROGRESS = 3;

    /** ContainerData index of running (0/1). */
    public static final int DATA_RUNNING = 4;

    /** Client-side factory. */
    public GeneEditorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // Three slots and five data values match the server side.
        this(containerId, playerInventory, new SimpleContainer(GeneEditorBlockEntity.SLOTS), new SimpleContainerData(GeneEditorBlockEntity.DATA));
    }

    public GeneEditorMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(ModMenus.GENE_EDITOR.get(), containerId, playerInventory, container, data, GeneEditorBlockEntity.SLOTS);
    }

    @Override
    protected void addMachineSlots() {
        // The seed slot only takes seed packets.
        addSlot(new FilteredSlot(container, GeneEditorBlockEntity.SLOT_PACKET, SEED_X, SEED_Y,
                s -> s.getItem() instanceof SeedPacketItem));
        // The reagent slot only takes edit reagent.
        addSlot(new FilteredSlot(container, GeneEditorBlockEntity.SLOT_REAGENT, REAGENT_X, REAGENT_Y,
                s -> s.is(ModItems.EDIT_REAGENT.get())));
        // Index 2 is output only; the slot count 3 passed to the superclass matches.
        addSlot(new OutputSlot(container, GeneEditorBlockEntity.SLOT_OUTPUT, 222, 60));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button ids go to the block entity only when the container is the editor and the click is
        // on the server.
        return container instanceof GeneEditorBlockEntity ed
                && player instanceof ServerPlayer sp
                && ed.button(sp, id);
    }

    /** @return the active gene index */
    public int gene() {
        return data(DATA_GENE);
    }

    /** @return the active copy */
    public int copy() {
        return data(DATA_COPY);
    }

    /** @return the target allele code */
    public int alleleCode() {
        return data(DATA_ALLELE);
    }

    /** @return progress of the edit in flight, 0.0-1.0 */
    public float progress() {
        // Progress comes as 0-1000; for example 250 gives 0.25.
        return data(DATA_PROGRESS) / 1000.0F;
    }

    /** @return whether an edit is in flight */
    public boolean running() {
        return data(DATA_RUNNING) != 0;
    }

    @Override
    protected int inventoryX() {
        return 47;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }
}
