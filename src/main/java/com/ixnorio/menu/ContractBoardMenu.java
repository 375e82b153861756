package com.ixnorio.menu;

import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Container for the contract board: two slots (any item, emeralds only) and
 * three button ranges — {@link #DELIVER}, {@link #DISCARD} and {@link #BUY}
 * are each offset by the clicked entry index.
 */
public class ContractBoardMenu extends MachineMenu {

    /** Panel size, shared with the renderer. */
    public static final int WIDTH = 300;
    /**
     * Button id ranges are ten wide: 0-9 deliver, 10-19 discard, 20 and up buy, so only ten
     * contracts can be addressed per range.
     */
    public static final int HEIGHT = 222;

    /** Player-inventory origin Y inside the panel, shared with the renderer. */
    public static final int INV_Y = 140;

    /** {@code clickMenuButton(id)} range: deliver contract {@code id - DELIVER}. */
    public static final int DELIVER = 0;

    /** {@code clickMenuButton(id)} range: discard contract {@code id - DISCARD}. */
    public static final int DISCARD = 10;

    /** {@code clickMenuButton(id)} range: buy entry {@code id - BUY}. */
    public static final int BUY = 20;

    private final BlockPos pos;
    @Nullable
    private final ContractBoardBlockEntity board;

    /** Client-side factory. */
    public ContractBoardMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // The client mirrors two slots with no board; the board position comes from the open
        // packet.
        this(containerId, playerInventory, new SimpleContainer(ContractBoardBlockEntity.SLOTS), extra.readBlockPos(), null);
    }

    public ContractBoardMenu(int containerId, Inventory playerInventory, ContractBoardBlockEntity board, BlockPos pos) {
        // The board entity is both the container and the target of button actions.
        this(containerId, playerInventory, board, pos, board);
    }

    private ContractBoardMenu(int containerId, Inventory playerInventory, Container container,
                              BlockPos pos, @Nullable ContractBoardBlockEntity board) {
        // No synced data, so an empty data set is passed.
        super(ModMenus.CONTRACT_BOARD.get(), containerId, playerInventory, container, new SimpleContainerData(0), ContractBoardBlockEntity.SLOTS);
        this.pos = pos;
        this.board = board;
    }

    public BlockPos pos() {
        return pos;
    }

    @Override
    protected void addMachineSlots() {
        addSlot(new FilteredSlot(container, ContractBoardBlockEntity.SLOT_DELIVERY, 14, 44, s -> true));
        // The second slot only takes emeralds.
        addSlot(new FilteredSlot(container, ContractBoardBlockEntity.SLOT_PAYMENT, 14, 98,
                s -> s.is(Items.EMERALD)));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server with a board acts; the client, or a null board, returns false.
        if (board != null && player instanceof ServerPlayer sp) {
            // Checked from the highest range down, so each id maps to exactly one action.
            if (id >= BUY) {
                return board.buy(sp, id - BUY);
            } else if (id >= DISCARD) {
                return board.discard(sp, id - DISCARD);
            } else {
                // Ids below DISCARD deliver; negative ids reach deliver as negative indices.
                return board.deliver(sp, id - DELIVER);
            }
        }
        return false;
    }

    @Override
    protected int inventoryX() {
        return 69;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }
}
