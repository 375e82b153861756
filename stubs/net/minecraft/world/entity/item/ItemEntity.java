// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls, waits out its pickup delay, is picked up by players it touches (within a block), and despawns after five minutes.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Falls, ages and is picked up much as in Minecraft, though it never merges with nearby item
 * entities.
 */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    public static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private int age;
    private int pickupDelay;
    private @Nullable UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack,
                level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() {
        return entityData.get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        entityData.set(DATA_ITEM, stack);
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // Ground friction is fixed at 0.6 × 0.98 = 0.588, where Minecraft uses the friction of the
        // block underneath, so ice is no slipperier here.
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
        if (level() instanceof ServerLevel server) {
            if (++age >= LIFETIME) {
                discard();
                return;
            }
            if (!hasPickUpDelay()) {
                // In Minecraft a player's own tick finds items within this inflated box and
                // touches them; here the item searches the level's players itself.
                for (Player player : server.players()) {
                    if (player.isAlive() && player.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())) {
                        playerTouch(player);
                        if (isRemoved()) return;
                    }
                }
            }
        }
    }

    /** Moves as much of the stack as fits into the player's inventory; an emptied item entity goes away. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || hasPickUpDelay()) return;
        if (target != null && !target.equals(player.getUUID())) return;
        ItemStack stack = getItem().copy();
        player.getInventory().add(stack);
        if (stack.isEmpty()) {
            discard();
        } else {
            setItem(stack);
        }
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any damage removes the item at once; Minecraft gives it a small health pool first.
        discard();
        return true;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        age = input.getIntOr("Age", 0);
        pickupDelay = input.getIntOr("PickupDelay", 0);
        setItem(input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Age", age);
        output.putInt("PickupDelay", pickupDelay);
        if (!getItem().isEmpty()) output.store("Item", ItemStack.CODEC, getItem());
    }
}
