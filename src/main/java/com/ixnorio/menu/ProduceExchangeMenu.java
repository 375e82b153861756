/*
 * Serves as the produce exchange's menu: a grid of sale slots three wide, one output slot, and no
 * data values. On the server, each broadcastChanges call first does the normal sync. It then
 * compares the summed crate count with the previous call's to record the player as a seller. On
 * the first call, and every QUOTE_INTERVAL calls after it, it builds a demand map for every
 * registered item with a positive base value. It sends that map to players whose connection has
 * the quotes channel.
 */
package com.ixnorio.menu;

import com.ixnorio.blockentity.ProduceExchangeBlockEntity;
import com.ixnorio.market.MarketData;
import com.ixnorio.market.MarketValues;
import com.ixnorio.network.MarketQuotesPayload;
import com.ixnorio.registry.ModMenus;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The produce exchange: nine sale slots, one settle slot, and a quote refresh. Quotes are
 * computed here from the world's {@link MarketData} and shipped to the client as
 * item-id ↔ demand maps.
 */
public class ProduceExchangeMenu extends MachineMenu {
    public static final int WIDTH = 248, HEIGHT = 214, INV_Y = 132;
    /** Quote refresh cadence in ticks. */
    private static final int QUOTE_INTERVAL = 200;

    private final BlockPos pos;
    private final Player player;
    /**
     * The counter is reset to 0 on each send and then counts calls, so sends come 200 calls apart
     * after the first.
     */
    private int sinceQuote = -1; // -1 forces an immediate quote exchange
    /**
     * Starting at -1 makes the first broadcast only record a baseline, so crates already present
     * on opening do not register this player as a seller.
     */
    private int lastCrateCount = -1;

    public ProduceExchangeMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, new SimpleContainer(ProduceExchangeBlockEntity.SLOTS), buf.readBlockPos());
    }

    public ProduceExchangeMenu(int id, Inventory inv, Container container, BlockPos pos) {
        super(ModMenus.PRODUCE_EXCHANGE.get(), id, inv, container, new SimpleContainerData(0), ProduceExchangeBlockEntity.SLOTS);
        this.pos = pos;
        this.player = inv.player;
    }

    public BlockPos pos() {
        return pos;
    }

    /**
     * Sums item counts rather than occupied slots, so two stacks of 16 and one of 8 give 40.
     */
    private int crateCount() {
        int count = 0;
        for (int i = 0; i < ProduceExchangeBlockEntity.CRATE_SLOTS; i++) {
            count += container.getItem(i).getCount();
        }
        return count;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Client-side menus stop here, so seller tracking and quotes run only for server players.
        if (!(player instanceof ServerPlayer sp)) return;

        // Crates arriving in the sale slots record this player as a seller.
        int crates = crateCount();
        // Any rise in the total since the last call counts, even if other slots fell. The
        // container must be the block entity itself for a seller to be recorded.
        if (lastCrateCount >= 0 && crates > lastCrateCount && container instanceof ProduceExchangeBlockEntity exchange) {
            exchange.addSeller(sp.getUUID());
        }
        lastCrateCount = crates;

        if (sinceQuote < 0 || ++sinceQuote >= QUOTE_INTERVAL) {
            sinceQuote = 0;
            MarketData market = MarketData.get(sp.level().getServer());
            Map<Identifier, Float> demand = new HashMap<>();
            for (Item item : BuiltInRegistries.ITEM) {
                // Each item is valued as a fresh default stack; items valued at zero or below get
                // no quote.
                if (MarketValues.base(new ItemStack(item)) <= 0f) continue;
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                demand.put(id, market.demand(id));
            }
            // Only clients that have the quotes channel receive them.
            if (sp.connection.hasChannel(MarketQuotesPayload.TYPE)) {
                PacketDistributor.sendToPlayer(sp, new MarketQuotesPayload(demand));
            }
        }
    }

    @Override
    protected void addMachineSlots() {
        for (int i = 0; i < ProduceExchangeBlockEntity.CRATE_SLOTS; i++) {
            // Slots fill row by row in three columns 18 pixels apart, so index 4 lands at (32,
            // 48).
            int sx = 14 + (i % 3) * 18;
            int sy = 30 + (i / 3) * 18;
            addSlot(new FilteredSlot(container, i, sx, sy, ProduceExchangeBlockEntity::sellable));
        }
        addSlot(new OutputSlot(container, ProduceExchangeBlockEntity.SLOT_OUTPUT, 32, 100));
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
