/*
 * Plans and tracks harvester cart runs. serverTick runs on a per-block staggered interval and
 * returns early when fewer than 12 slots are free or a cart is still tracked. Otherwise it scans
 * the surrounding box for crops, sorts them into a route and spawns a cart with that route and the
 * free slot count. The cart's UUID and send time are the only state beyond the slots: cartReturned
 * clears them, cartOut clears them on timeout or when the cart is gone, and both are saved so
 * tracking survives a reload.
 */
package com.ixnorio.blockentity;

import com.ixnorio.entity.HarvesterCartEntity;
import com.ixnorio.item.Planting;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.world.LevelState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The harvest collector. Every {@link #INTERVAL} ticks, when at least 12 slots are free and no cart
 * is out, it gathers up to {@link #MAX_ROUTE} mature, unblighted crops within {@link #RADIUS} blocks
 * horizontally and 2 vertically, orders them row by row in a back-and-forth route and sends one
 * harvester cart along it. Its slots accept no inserted items.
 */
public class HarvestCollectorBlockEntity extends InventoryBlockEntity implements TickingMachine {

    public static final int RADIUS = 6;
    public static final int SIZE = 18;
    public static final int INTERVAL = 200;
    public static final int MAX_ROUTE = 32;
    /**
     * After this many ticks the tracked cart is forgotten whether or not it still exists.
     */
    public static final int CART_TIMEOUT = 2500;

    @Nullable
    private UUID cart;
    private long cartSentAt;

    public HarvestCollectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HARVEST_COLLECTOR.get(), pos, state, SIZE);
    }

    public void cartReturned() {
        cart = null;
        markUpdated();
    }

    private boolean cartOut(ServerLevel level) {
        if (cart == null) {
            return false;
        }
        long age = level.getGameTime() - cartSentAt;
        // Because && binds tighter than ||, the timeout applies at any age, but the missing-entity
        // check applies only once the cart is more than 20 ticks old.
        if (age > CART_TIMEOUT || age > 20 && level.getEntity(cart) == null) {
            cart = null; // timed out, or the cart vanished after its spawn grace period
            setChanged();
            return false;
        }
        return true;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        int free = freeSlots();
        // Adding the packed position staggers collectors so they don't all scan on the same tick;
        // a negative sum still gives 0 at exact multiples, so the test holds for any position.
        if ((level.getGameTime() + pos.asLong()) % INTERVAL != 0 || free < 12
                || cartOut(level)) {
            return;
        }
        List<BlockPos> route = new ArrayList<>();
        LevelState index = LevelState.get(level);
        // Scans a 13 by 5 by 13 box, 845 positions, keeping the first MAX_ROUTE qualifying crops
        // in betweenClosed's order.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-RADIUS, -2, -RADIUS),
                pos.offset(RADIUS, 2, RADIUS))) {
            // The crop index is checked first, so most positions are skipped without reading block
            // states or block entities.
            if (!index.hasCrop(p.asLong()) || !Planting.isMature(level.getBlockState(p))
                    || !(level.getBlockEntity(p) instanceof CropBlockEntity crop) || crop.isBlighted()) {
                continue;
            }
            // betweenClosed reuses one mutable position, so each kept position must be copied.
            route.add(p.immutable());
            if (route.size() >= MAX_ROUTE) {
                break;
            }
        }
        if (route.isEmpty()) {
            return;
        }
        // Sorts by Z, then by X ascending on even rows and descending on odd rows; z=0 at x 1,2,3
        // comes before z=1 at x 3,2,1. The & 1 test also works for negative Z, since -1 & 1 is 1.
        route.sort(Comparator.comparingInt(Vec3i::getZ).thenComparingInt(p ->
                (p.getZ() & 1) == 0 ? p.getX() : -p.getX()));
        HarvesterCartEntity entity = ModEntities.HARVESTER_CART.get()
                .create(level, EntitySpawnReason.TRIGGERED);
        // If creation fails, nothing is tracked, and the next try comes at the next interval.
        if (entity == null) {
            return;
        }
        // The free slot count is passed to the cart along with the route and home position.
        entity.assign(pos, route, free);
        level.addFreshEntity(entity);
        cart = entity.getUUID();
        cartSentAt = level.getGameTime();
        setChanged();
    }

    private int freeSlots() {
        int free = 0;
        for (ItemStack stack : items) {
            if (stack.isEmpty()) {
                free++;
            }
        }
        return free;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // storeNullable omits the entry when no cart is tracked, and loadAdditional reads that
        // back as null.
        output.storeNullable("cart", UUIDUtil.CODEC, cart);
        output.putLong("cart_sent_at", cartSentAt);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        cart = input.read("cart", UUIDUtil.CODEC).orElse(null);
        cartSentAt = input.getLongOr("cart_sent_at", 0L);
    }

    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        // Every stack is rejected, so no slot can be filled through insertion checked here.
        return false;
    }
}
