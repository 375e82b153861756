package com.ixnorio.menu;

import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.network.SeedBankLinesPayload;
import com.ixnorio.registry.ModMenus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The bank's inventory face: a storable sample slot, a paper slot, an output slot, and one
 * button per stored line (id = index + {@link #WITHDRAW_BASE}; destroy = index + {@link
 * #DELETE_BASE}) — the listing is populated client-side from {@link SeedBankLinesPayload},
 * and every index is resolved on the server against the last listing the client has shown.
 */
public class SeedBankMenu extends MachineMenu {
    /**
     * Button ids: 0 deposits, 1 tells the server the client now shows the next listing sent,
     * 1000..2999 withdraw line id-1000, 3000 and up delete line id-3000. A bank holding 2000 or
     * more lines would push withdraw ids into the delete range.
     */
    public static final int LISTED = 1;
    public static final int WITHDRAW_BASE = 1000;
    public static final int DELETE_BASE = 3000;
    public static final int WIDTH = 256, HEIGHT = 214, INV_Y = 132;

    private final @Nullable SeedBankBlockEntity bank;
    private final Player player;
    private List<SeedBankLine> clientLines = new ArrayList<>();
    private int clientCapacity;
    /**
     * -1 never equals a bank version, so the first server tick always sends the listing.
     */
    private int sentVersion = -1;
    private List<SeedBankLine> sentLines = List.of();
    /** Listings sent that the client has not yet said it shows, oldest first. */
    private final ArrayDeque<List<SeedBankLine>> unshownLines = new ArrayDeque<>();

    public SeedBankMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client side has no block entity; bank stays null, so the server-only paths below return
        // early here.
        this(id, inv, new SimpleContainer(SeedBankBlockEntity.SLOTS), new SimpleContainerData(SeedBankBlockEntity.DATA), null);
    }

    public SeedBankMenu(int id, Inventory inv, Container container, ContainerData data,
                        @Nullable SeedBankBlockEntity bank) {
        super(ModMenus.SEED_BANK.get(), id, inv, container, data, SeedBankBlockEntity.SLOTS);
        this.bank = bank;
        this.player = inv.player;
    }

    @Override
    protected void addMachineSlots() {
        addSlot(new FilteredSlot(container, SeedBankBlockEntity.SLOT_DEPOSIT, 14, 30, SeedBankBlockEntity::isStorable));
        addSlot(new FilteredSlot(container, SeedBankBlockEntity.SLOT_PAPER, 14, 64, s -> s.is(Items.PAPER)));
        addSlot(new OutputSlot(container, SeedBankBlockEntity.SLOT_OUTPUT, 14, 98));
    }

    @Override
    protected int inventoryX() {
        return 47;
    }

    @Override
    protected int inventoryY() {
        return INV_Y;
    }

    /** Push the stored lines to the looking player whenever the bank changes. */
    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (bank == null) return;
        if (player instanceof ServerPlayer sp && bank.version() != sentVersion) {
            sentVersion = bank.version();
            // A copy of what was sent waits until the client says it shows it, so button indices
            // sent before then still resolve against the list the player saw.
            List<SeedBankLine> listing = List.copyOf(bank.lines());
            unshownLines.add(listing);
            PacketDistributor.sendToPlayer(sp, new SeedBankLinesPayload(containerId, listing,
                    bank.capacity()));
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (bank == null) return false;
        if (id == 0) return bank.deposit(player);
        if (id == LISTED) {
            List<SeedBankLine> shown = unshownLines.poll();
            if (shown != null) sentLines = shown;
            return false;
        }
        // Delete is tested first because every delete id is also at least WITHDRAW_BASE.
        if (id >= DELETE_BASE) {
            SeedBankLine line = seen(id - DELETE_BASE);
            return line != null && bank.delete(line);
        }
        if (id >= WITHDRAW_BASE) {
            SeedBankLine line = seen(id - WITHDRAW_BASE);
            return line != null && bank.withdraw(line);
        }
        return false;
    }

    /**
     * Out-of-range or negative indices give null, so stale or forged button ids do nothing.
     */
    private @Nullable SeedBankLine seen(int index) {
        // Resolve against exactly the list the client was shown (by index).
        return index >= 0 && index < sentLines.size() ? sentLines.get(index) : null;
    }

    /** Client-side listing, fed by the payload. */
    public void setClientLines(List<SeedBankLine> lines, int capacity) {
        // Copied into a mutable list owned by this menu, so later changes to the payload's list do
        // not affect it.
        this.clientLines = new ArrayList<>(lines);
        this.clientCapacity = capacity;
    }

    public List<SeedBankLine> clientLines() {
        return clientLines;
    }

    public int clientCapacity() {
        return clientCapacity;
    }
}
