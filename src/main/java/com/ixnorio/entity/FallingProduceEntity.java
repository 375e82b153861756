package com.ixnorio.entity;

import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A single item of produce falling from a block. It carries its item synced (so the client can
 * render it), drifts down under gravity, and on landing — or after a short timeout, whichever comes
 * first — drops the item as a normal pickable {@link ItemEntity} and is discarded.
 */
public class FallingProduceEntity extends Entity {

    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(FallingProduceEntity.class, EntityDataSerializers.ITEM_STACK);

    /**
     * 200 ticks is 10 seconds. This bounds how long produce can stay airborne, for example when it
     * is stuck or falling into a void.
     */
    private static final int MAX_AGE = 200; // give up after this many ticks and drop

    public FallingProduceEntity(EntityType<? extends FallingProduceEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Spawn a falling {@code stack} just above a block and give it a small drift so it doesn't
     * just plop vertically. Server-side; no-op on an empty stack or a non-server level.
     */
    public static void spawn(Level level, BlockPos canopyBlock, ItemStack stack) {
        // The empty-stack check comes first, so neither the entity nor the fallback drop is ever
        // created for nothing.
        if (!(level instanceof ServerLevel server) || stack.isEmpty()) return;
        FallingProduceEntity fruit = ModEntities.FALLING_PRODUCE.get().create(server, EntitySpawnReason.EVENT);
        if (fruit == null) {
            // Couldn't spawn the entity — drop the item directly so it isn't lost.
            server.addFreshEntity(new ItemEntity(server, canopyBlock.getX() + 0.5, canopyBlock.getY() + 0.5,
                    canopyBlock.getZ() + 0.5, stack));
            return;
        }
        fruit.setItem(stack);
        // Starts 0.7 above the block's base and then gets an upward kick of 0.18, so the item hops
        // before it falls.
        fruit.setPos(canopyBlock.getX() + 0.5, canopyBlock.getY() + 0.7, canopyBlock.getZ() + 0.5);
        // A small random sideways nudge so a cluster of falling produce scatters.
        fruit.setDeltaMovement(
                (server.getRandom().nextDouble() - 0.5) * 0.12,
                0.18,
                (server.getRandom().nextDouble() - 0.5) * 0.12);
        server.addFreshEntity(fruit);
    }

    public ItemStack getItem() {
        return entityData.get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        // Stored as a copy, so later changes to the caller's stack do not change what is synced or
        // dropped.
        entityData.set(DATA_ITEM, stack.copy());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        super.tick();
        // Gravity is applied by hand each tick at 0.04, the value from getDefaultGravity().
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // Dampen horizontal drift so it settles rather than sliding far on the ground.
        setDeltaMovement(getDeltaMovement().multiply(0.96, 0.98, 0.96));

        // Landing is decided only on the server. The client keeps rendering until the discard is
        // synced.
        if (level() instanceof ServerLevel server && (onGround() || tickCount > MAX_AGE)) {
            land(server);
        }
    }

    private void land(ServerLevel server) {
        ItemStack stack = getItem();
        if (!stack.isEmpty()) {
            // A copy is dropped with a small upward pop of 0.05. Pitch varies between 0.9 and 1.1.
            ItemEntity drop = new ItemEntity(server, getX(), getY() + 0.1, getZ(), stack.copy(), 0, 0.05, 0);
            drop.setDefaultPickUpDelay();
            server.addFreshEntity(drop);
            server.playSound(null, getX(), getY(), getZ(), ModSounds.HARVEST_CLATTER.get(),
                    SoundSource.BLOCKS, 0.5f, 0.9f + server.getRandom().nextFloat() * 0.2f);
        }
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel server, DamageSource source, float amount) {
        return false; // immune to everything
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setItem(input.read("item", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("item", ItemStack.OPTIONAL_CODEC, getItem());
    }
}
