package com.ixnorio.blockentity;

import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.market.MarketData;
import com.ixnorio.market.MarketValues;
import com.ixnorio.menu.ProduceExchangeMenu;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.util.Texts;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Sells the crates once a day, when the overworld day turns over. The crates sit in the machine
 * until then; the credit from the sale is paid out as emeralds into the payment slot.
 */
public class ProduceExchangeBlockEntity extends InventoryBlockEntity implements MenuProvider, TickingMachine {
    public static final int CRATE_SLOTS = 9;
    public static final int SLOT_OUTPUT = 9;
    public static final int SLOTS = 10;

    private float credit;
    /** -1 until the first check: the clock's first reading anchors the day rather than selling. */
    private long lastDay = -1;
    private int lastSaleItems;
    private float lastSaleValue;
    private final Set<UUID> sellers = new LinkedHashSet<>();

    public ProduceExchangeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PRODUCE_EXCHANGE.get(), pos, state, SLOTS);
    }

    public float credit() {
        return credit;
    }

    public int lastSaleItems() {
        return lastSaleItems;
    }

    public float lastSaleValue() {
        return lastSaleValue;
    }

    /** Everyone added here is credited with first_sale when the crates next sell. */
    public void addSeller(java.util.UUID player) {
        // setChanged runs only when the UUID is new, so repeat deposits by the same player don't
        // dirty the block.
        if (sellers.add(player)) setChanged();
    }

    /** What the exchange will take: anything with a base market value. */
    public static boolean sellable(ItemStack stack) {
        return MarketValues.base(stack) > 0f;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Checked once a second.
        if (level.getGameTime() % 20 != 0) return;

        // The day number comes from whole 24000-tick days of the overworld clock, so 50000 gives
        // day 2.
        long day = level.getOverworldClockTime() / 24000L;
        // The first reading only anchors the day. Without this step, a freshly placed or loaded
        // exchange would sell on its first check.
        if (lastDay < 0) {
            lastDay = day;
            setChanged();
        }
        // A sale happens only when the day moves forward. Several skipped days still produce a
        // single sale, and a clock that goes backwards sells nothing until it passes lastDay
        // again.
        if (day > lastDay) {
            lastDay = day;
            sell(level, pos);
        }
        // Payout runs every check, so credit left over when the slot was full drains as soon as
        // room frees up.
        payOut();
    }

    /** Sells every sellable crate at today's market prices. */
    public void sell(ServerLevel level, BlockPos pos) {
        MarketData market = MarketData.get(level.getServer());
        int sold = 0;
        float value = 0f;
        for (int i = 0; i < CRATE_SLOTS; i++) {
            ItemStack stack = items.get(i);
            // Stacks that aren't sellable stay in their slot.
            if (stack.isEmpty() || !sellable(stack)) continue;
            // The market prices the entire stack. The stack's count is added to the total sold
            // before its slot is cleared.
            value += market.sell(stack);
            sold += stack.getCount();
            items.set(i, ItemStack.EMPTY);
        }
        // If nothing sold, credit, the last-sale figures and the seller list all stay untouched.
        if (sold > 0) {
            credit += value;
            lastSaleItems = sold;
            lastSaleValue = value;
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.6f, 1.2f);
            // Everyone who contributed to this sale and is online gets first_sale.
            for (UUID seller : sellers) {
                ServerPlayer player = level.getServer().getPlayerList().getPlayer(seller);
                if (player != null) CultivarTrigger.fire(player, "first_sale");
            }
            // The seller list clears after each sale, whether or not its members were online.
            // Anyone offline misses first_sale.
            sellers.clear();
        }
        payOut();
        markUpdated();
    }

    /** Moves whole emeralds of credit into the payment slot, as many as the slot will take. */
    private void payOut() {
        if (credit < 1f) return;
        ItemStack out = items.get(SLOT_OUTPUT);
        // An empty slot has room for 64 emeralds. A slot holding anything other than emeralds has
        // no room, so credit stays banked.
        int room = out.isEmpty() ? 64 : (out.is(Items.EMERALD) ? 64 - out.getCount() : 0);
        int whole = Math.min(room, (int) Math.floor(credit));
        if (whole <= 0) return;
        if (out.isEmpty()) items.set(SLOT_OUTPUT, new ItemStack(Items.EMERALD, whole));
        else out.grow(whole);
        // Only whole emeralds leave the credit. For example, 5.7 credit with room for 3 pays 3 and
        // keeps 2.7.
        credit -= whole;
        markUpdated();
    }

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_EXCHANGE);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ProduceExchangeMenu(id, inventory, this, getBlockPos());
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("credit", credit);
        output.putLong("last_day", lastDay);
        output.putInt("last_items", lastSaleItems);
        output.putFloat("last_value", lastSaleValue);
        output.store("sellers", UUIDUtil.CODEC.listOf(), List.copyOf(sellers));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        credit = input.getFloatOr("credit", 0f);
        lastDay = input.getLongOr("last_day", -1L);
        lastSaleItems = input.getIntOr("last_items", 0);
        lastSaleValue = input.getFloatOr("last_value", 0f);
        sellers.clear();
        sellers.addAll(input.read("sellers", UUIDUtil.CODEC.listOf()).orElse(List.of()));
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // Crates are accepted only into slots 0 to 8. The payment slot never takes inserted items.
        return slot < CRATE_SLOTS && sellable(stack);
    }
}
