package com.ixnorio.entity;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.block.GraftUnionBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.HarvestCollectorBlockEntity;
import com.ixnorio.genetics.Genome;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.world.HarvestLogic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A harvesting cart that travels a route of crop positions, harvests each mature plant, replants it
 * from one of its seeds where it can, and returns to its Harvest Collector to offload. Switched off
 * before it gets home, it drops whatever it's carrying where it stands. Anything the collector
 * can't take is dropped beside it, so nothing vanishes.
 */
public class HarvesterCartEntity extends MachineEntity {

    public static final double SPEED = 0.16; // m/t — a leisurely machine scuttle
    /**
     * 2400 ticks is two minutes before the cart gives up and unloads wherever it is.
     */
    public static final int MAX_AGE = 20 * 120;
    /**
     * This is the slot space reserved before each stop, not the real yield. With capacity 18, once
     * cargo holds 13 or more stacks the next stop is skipped.
     */
    public static final int STACKS_PER_HARVEST = 6;

    private BlockPos home = BlockPos.ZERO;
    private final List<BlockPos> route = new ArrayList<>();
    private int index;
    private final List<ItemStack> cargo = new ArrayList<>();
    /**
     * The default here must match the fallback in readAdditionalSaveData.
     */
    private int capacity = HarvestCollectorBlockEntity.SIZE;

    public HarvesterCartEntity(EntityType<? extends HarvesterCartEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    /** Put the cart to work: a route through ripe plants, `capacity` its carry limit, off at `home`. */
    public void assign(BlockPos home, List<BlockPos> route, int capacity) {
        this.capacity = capacity;
        this.home = home.immutable();
        this.route.clear();
        route.forEach(p -> this.route.add(p.immutable()));
        this.index = 0;
        // The cart starts one block above home, which is the same point it later returns to for
        // unloading.
        setPos(home.getX() + 0.5, home.getY() + 1.0, home.getZ() + 0.5);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        if (tickCount > MAX_AGE) {
            unload(level); // out too long: empty out and give up
            return;
        }
        // Hold back from the next stop if this harvest wouldn't fit — home first.
        if (index < route.size() && cargo.size() + STACKS_PER_HARVEST > capacity) {
            // Jumping index to the end of the route sends the cart home on this same tick. Any
            // stops left on the route are abandoned.
            index = route.size();
        }
        if (index < route.size()) {
            BlockPos stop = route.get(index);
            if (moveToward(new Vec3(stop.getX() + 0.5, stop.getY() + 0.05, stop.getZ() + 0.5), SPEED)) {
                harvestAt(level, stop);
                index++;
            }
        } else if (moveToward(new Vec3(home.getX() + 0.5, home.getY() + 1.0, home.getZ() + 0.5), SPEED)) {
            unload(level);
        }
    }

    private void harvestAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The ripeness check is repeated on arrival because the plant may have been harvested or
        // changed since the route was planned. Stage 6 counts as ripe.
        if (!(state.getBlock() instanceof CultivarCropBlock crop)
                || CultivarCropBlock.stage(state) != CultivarCropBlock.MAX_STAGE
                || !(level.getBlockEntity(pos) instanceof CropBlockEntity be)) {
            return; // not ripe anymore — skip the stop
        }
        HarvestLogic.Result result = HarvestLogic.harvest(level, be, state, null);
        result.produce().forEach(this::load);
        List<ItemStack> seeds = new ArrayList<>(result.seeds());
        level.playSound(null, pos, ModSounds.HARVEST_CLATTER.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
        if (crop instanceof GraftUnionBlock) {
            be.regrowAfterHarvest(); // grafts keep their union and regrow themselves
            seeds.forEach(this::load);
            return;
        }
        // Re-plant analogue: keep one seed of this run for the stand, take the rest with the haul.
        ItemStack replant = seeds.isEmpty() ? ItemStack.EMPTY : seeds.get(0);
        Genome donorGenome = replant.isEmpty() ? null : replant.get(ModDataComponents.GENOME.get());
        // Both of these are read before removeBlock, because the block and its block entity are
        // gone after that call.
        boolean bagged = state.getValue(CultivarCropBlock.BAGGED);
        boolean wildStock = be.isWild() && be.donor() == null;
        level.removeBlock(pos, false);
        if (donorGenome != null && crop.species() != null) {
            long lineage = replant.getOrDefault(ModDataComponents.LINEAGE.get(), 0L);
            level.setBlock(pos, crop.defaultBlockState().setValue(CultivarCropBlock.BAGGED, bagged), 3);
            if (level.getBlockEntity(pos) instanceof CropBlockEntity fresh) {
                fresh.plant(donorGenome, lineage, wildStock);
            }
            // If the replant lookup fails after setBlock, the seed is still consumed.
            replant.shrink(1);
        } else if (bagged) {
            // A bagged plant with no seed to replant means no more successor — the bag's reclaimed.
            load(new ItemStack(ModItems.ISOLATION_BAG.get()));
        }
        seeds.forEach(this::load);
        setWorking(!cargo.isEmpty()); // still has haul to deliver
    }

    private void load(ItemStack stack) {
        // Stacks that merge into existing cargo are shrunk in place, so a caller's stack may end
        // up empty.
        if (stack.isEmpty()) return;
        for (ItemStack held : cargo) {
            if (ItemStack.isSameItemSameComponents(held, stack)
                    && held.getCount() < held.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) return;
            }
        }
        // This adds a copy of whatever is left over. A new slot can exceed the spot reserved by
        // STACKS_PER_HARVEST, since load itself does not check capacity.
        cargo.add(stack.copy());
    }

    private void unload(ServerLevel level) {
        if (level.getBlockEntity(home) instanceof HarvestCollectorBlockEntity collector) {
            for (ItemStack stack : cargo) {
                // Each stack goes into the whole collector range. Anything it cannot take is
                // dropped on top of it, so no items are lost.
                ItemStack overflow = collector.insert(stack, 0, collector.getContainerSize());
                if (!overflow.isEmpty()) {
                    Containers.dropItemStack(level, home.getX() + 0.5, home.getY() + 1.0,
                            home.getZ() + 0.5, overflow);
                }
            }
            collector.cartReturned();
        } else {
            cargo.forEach(s -> Containers.dropItemStack(level, getX(), getY(), getZ(), s));
        }
        cargo.clear();
        // Unloading always ends the cart, both on a normal return and on timeout.
        discard();
    }

    @Override
    protected void onSwitchedOff(ServerLevel level) {
        // Cargo is dropped where the cart is, not at home. The collector is still told, so it can
        // send another cart.
        cargo.forEach(s -> Containers.dropItemStack(level, getX(), getY(), getZ(), s));
        cargo.clear();
        if (level.getBlockEntity(home) instanceof HarvestCollectorBlockEntity collector) {
            collector.cartReturned();
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        home = input.read("home", BlockPos.CODEC).orElse(BlockPos.ZERO);
        route.clear();
        input.read("route", BlockPos.CODEC.listOf()).ifPresent(route::addAll);
        index = input.getIntOr("index", 0);
        capacity = input.getIntOr("capacity", HarvestCollectorBlockEntity.SIZE);
        cargo.clear();
        input.read("cargo", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(cargo::addAll);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("home", BlockPos.CODEC, home);
        output.store("route", BlockPos.CODEC.listOf(), List.copyOf(route));
        output.putInt("index", index);
        output.putInt("capacity", capacity);
        output.store("cargo", ItemStack.OPTIONAL_CODEC.listOf(), List.copyOf(cargo));
    }
}
