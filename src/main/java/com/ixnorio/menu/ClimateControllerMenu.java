package com.ixnorio.menu;

import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Menu for the climate controller: synced container data — the sealed flag
 * and the sealed volume split into two 15-bit parts — plus buttons to lower
 * or raise the setpoint and to request a rescan.
 */
public class ClimateControllerMenu extends AbstractContainerMenu {

    public static final int BUTTON_COLDER = 0;
    public static final int BUTTON_WARMER = 1;
    public static final int BUTTON_RESCAN = 2;

    private final ContainerData data;
    @Nullable
    private final ClimateControllerBlockEntity controller;
    private final BlockPos pos;

    /** Client-side factory. */
    public ClimateControllerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // Eleven slots to match the server's data count; the client has no controller.
        this(containerId, playerInventory, new SimpleContainerData(ClimateControllerBlockEntity.DATA_COUNT), null, extra.readBlockPos());
    }

    public ClimateControllerMenu(int containerId, Inventory playerInventory, ContainerData data,
                                 @Nullable ClimateControllerBlockEntity controller, BlockPos pos) {
        super(ModMenus.CLIMATE_CONTROLLER.get(), containerId);
        this.data = data;
        this.controller = controller;
        this.pos = pos;
        addDataSlots(data);
    }

    /** Raw tracked datum, indices 0-10. */
    public int data(int index) {
        return data.get(index);
    }

    public BlockPos pos() {
        return pos;
    }

    public boolean sealed() {
        return data.get(ClimateControllerBlockEntity.D_SEALED) != 0;
    }

    /** The sealed volume, assembled from the two 15-bit data parts. */
    public int volume() {
        // Index 1 holds the low 15 bits and index 2 the high bits; for example 2 and 100 give 2 *
        // 32768 + 100 = 65636.
        return data.get(ClimateControllerBlockEntity.D_VOLUME_HIGH) << 15 | data.get(ClimateControllerBlockEntity.D_VOLUME_LOW);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client, or without a controller, no button does anything.
        if (controller == null) {
            return false;
        }
        switch (id) {
            // Each click moves the setpoint by a tenth.
            case BUTTON_COLDER -> controller.adjustSetpoint(-0.1F);
            case BUTTON_WARMER -> controller.adjustSetpoint(0.1F);
            case BUTTON_RESCAN -> controller.markDirty();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the server side has a controller; there the player must stay
        // within 8 blocks of the block while it still exists.
        return controller == null
                || !controller.isRemoved()
                        && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
