// Stand-in for Minecraft's LivingEntity: health, held items by equipment slot, and the effects it carries.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Health here is a plain field with a fixed maximum of 20 and is not synced, whereas Minecraft
 * keeps it in synched entity data and takes the maximum from the max-health attribute;
 * isShiftKeyDown is always false.
 */
public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
    }

    @Override
    public void tick() {
        super.tick();
        effects.removeIf(effect -> !effect.tick());
    }

    // ------------------------------------------------------------------ equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean hasInfiniteMaterials() {
        return false;
    }

    // ------------------------------------------------------------------ effects

    public boolean addEffect(MobEffectInstance effect) {
        // Always appends and returns true; Minecraft merges with an existing instance of the same
        // effect and can refuse effects the entity is immune to.
        effects.add(effect);
        return true;
    }

    public List<MobEffectInstance> getActiveEffects() {
        return List.copyOf(effects);
    }

    public void removeAllEffects() {
        effects.clear();
    }

    // ------------------------------------------------------------------ health

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying()) return false;
        // Damage comes straight off health, without Minecraft's armour, invulnerability time or
        // death handling.
        setHealth(health - amount);
        return true;
    }

    public boolean isShiftKeyDown() {
        return false;
    }
}
