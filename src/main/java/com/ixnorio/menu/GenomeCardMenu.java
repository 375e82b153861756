package com.ixnorio.menu;

import com.ixnorio.component.CardData;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The view of a genome card. It owns no slots: the card stays in the player's
 * hand, and the menu holds a copy of its data. Valid while a genome card is
 * held in either hand.
 */
public class GenomeCardMenu extends AbstractContainerMenu {

    private final CardData card;

    /** Client-side factory. */
    public GenomeCardMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // The client gets the card data from the open packet, not from the held item.
        this(containerId, playerInventory, CardData.STREAM_CODEC.decode(extra));
    }

    public GenomeCardMenu(int containerId, Inventory playerInventory, CardData card) {
        super(ModMenus.GENOME_CARD.get(), containerId);
        this.card = card;
    }

    public CardData card() {
        return card;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks that a genome card is in either hand, not that it is the card opened; swapping to
        // another card keeps the menu open with the old data.
        return player.getMainHandItem().is(ModItems.GENOME_CARD.get())
                || player.getOffhandItem().is(ModItems.GENOME_CARD.get());
    }
}
