// Stand-in for Minecraft's Player: inventory and hands, sneaking, dropping items, and the chat and overlay messages it was sent (kept so they can be read).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<Component> overlayMessages = new ArrayList<>();
    private final FoodData foodData = new FoodData();
    private boolean shiftKeyDown;
    /** The menu the player has open (null when none). */
    public @Nullable AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.inventory = new Inventory(this);
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public net.minecraft.network.chat.Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Puts the stack into the inventory (shrinking it by what went in); true when all of it did. */
    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public void tick() {
        // Hunger is never ticked here, unlike the game's player.
        super.tick();
        inventory.tick();
    }

    // ------------------------------------------------------------------ hands

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot, stack);
    }

    /**
     * Always false in this stub; the game takes this from the player's game mode.
     */
    public boolean isCreative() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    // ------------------------------------------------------------------ sneaking

    @Override
    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    /** Sneak-use: what the game checks for the "secondary" use of a block or item. */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    // ------------------------------------------------------------------ messages

    @Override
    public void sendSystemMessage(Component message) {
        // Only recorded here; the game sends the line to the player's client.
        systemMessages.add(message);
    }

    /** A line shown above the hotbar. */
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** The chat lines this player was sent, oldest first. */
    public List<Component> systemMessages() {
        return systemMessages;
    }

    /** The overlay lines this player was sent, oldest first. */
    public List<Component> overlayMessages() {
        return overlayMessages;
    }

    // ------------------------------------------------------------------ dropping

    /** Drops the stack in front of the player (or scattered around it) as an item entity in the level. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            double yaw = Math.toRadians(getYRot());
            item.setDeltaMovement(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3);
        }
        if (!level().isClientSide()) {
            level().addFreshEntity(item);
        }
        return item;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
        input.read("Inventory", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(list -> {
            for (int i = 0; i < list.size() && i < inventory.getContainerSize(); i++) {
                inventory.setItem(i, list.get(i));
            }
        });
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        List<ItemStack> all = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) all.add(inventory.getItem(i));
        output.store("Inventory", ItemStack.OPTIONAL_CODEC.listOf(), all);
    }
}
