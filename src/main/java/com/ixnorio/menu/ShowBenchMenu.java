/*
 * Serves as the show bench's menu, with two input slots and two output slots. The packet slot
 * takes only seed packet items and the slot below it only paper; the two output slots sit in the
 * right column level with them. Button 0 asks the bench block entity to judge for a server player.
 * Every other button id, a client-side menu, or a container that is not the bench returns false.
 * The client constructor reads the block position from the buffer and builds an empty container.
 */
package com.ixnorio.menu;

import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.item.SeedPacketItem;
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

/**
 * The show bench's face: a seed packet goes in the left slot, paper in the one below it;
 * results come back out of the right slots. Judging is the block entity's.
 */
public class ShowBenchMenu extends MachineMenu {
    public static final int WIDTH = 248, HEIGHT = 214, INV_Y = 132;

    private final BlockPos pos;

    public ShowBenchMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, new SimpleContainer(ShowBenchBlockEntity.SLOTS), buf.readBlockPos());
    }

    public ShowBenchMenu(int id, Inventory inv, Container container, BlockPos pos) {
        // No data values are synced, so an empty data set is passed.
        super(ModMenus.SHOW_BENCH.get(), id, inv, container, new SimpleContainerData(0), ShowBenchBlockEntity.SLOTS);
        this.pos = pos;
    }

    public BlockPos pos() {
        return pos;
    }

    @Override
    protected void addMachineSlots() {
        addSlot(new FilteredSlot(container, ShowBenchBlockEntity.SLOT_PACKET, 16, 36,
                s -> s.getItem() instanceof SeedPacketItem));
        addSlot(new FilteredSlot(container, ShowBenchBlockEntity.SLOT_PAPER, 16, 80, s -> s.is(Items.PAPER)));
        addSlot(new OutputSlot(container, ShowBenchBlockEntity.SLOT_OUTPUT, 214, 36));
        addSlot(new OutputSlot(container, ShowBenchBlockEntity.SLOT_RIBBON, 214, 80));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The result is the bench's own judge outcome once all three checks hold.
        return id == 0 && container instanceof ShowBenchBlockEntity bench
                && player instanceof ServerPlayer sp && bench.judge(sp);
    }

    @Override
    protected int inventoryX() {
        return 43;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }
}
