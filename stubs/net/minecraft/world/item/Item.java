// Stand-in for Minecraft's Item: only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

/**
 * An item kind. Its id is its key in BuiltInRegistries.ITEM; its Properties give the default
 * components of its stacks (stack size, durability, food, ...) and its rarity.
 */
public class Item implements ItemLike {
    /** Block to its item, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;

    /**
     * Minecraft keeps rarity as the RARITY component of each stack, so a stack can change it; here
     * it is a field of the item only.
     */
    private final Rarity rarity;
    private final DataComponentMap components;
    private final @Nullable ResourceKey<Item> id;
    private final boolean itemDescriptionPrefix;

    public Item(Properties properties) {
        this.rarity = properties.rarity;
        this.components = properties.buildComponents();
        // Minecraft throws when an item is built without setId; this stub accepts a missing id and
        // identifier() then asks the item registry for the key.
        this.id = properties.id;
        this.itemDescriptionPrefix = properties.itemDescriptionPrefix;
    }

    // ------------------------------------------------------------------ identity and defaults

    /** The item's id: from setId, else its registry key. */
    public Identifier identifier() {
        if (id != null) {
            return id.identifier();
        }
        return BuiltInRegistries.ITEM.getKey(this);
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public Rarity rarity() {
        return rarity;
    }

    /** The components every new stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    public String getDescriptionId() {
        Identifier key = identifier();
        String kind = this instanceof BlockItem && !itemDescriptionPrefix ? "block" : "item";
        return kind + "." + key.getNamespace() + "." + key.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public Item asItem() {
        return this;
    }

    // ------------------------------------------------------------------ hooks

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (!food.canAlwaysEat() && !player.getFoodData().needsFood()) {
                return InteractionResult.FAIL;
            }
            // Eating: the host finishes the use; here the item is eaten at once.
            if (!level.isClientSide()) {
                player.setItemInHand(hand, finishUsingItem(stack, level, player));
            }
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
    }

    /** Eating finishes: the player is fed from the FOOD component and one item is used. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (entity instanceof Player player) {
                player.getFoodData().eat(food);
            }
            stack.consume(1, entity);
        }
        return stack;
    }

    /**
     * Always false here; in Minecraft a glint override component decides, else an enchanted stack
     * shows the glint.
     */
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key != null ? key.toString() : super.toString();
    }

    // ------------------------------------------------------------------ properties

    public static class Properties {
        private Rarity rarity = Rarity.COMMON;
        /**
         * Minecraft's Properties also start with further default components such as empty lore and
         * enchantments and a repair cost of 0; here only MAX_STACK_SIZE is set.
         */
        private final DataComponentMap.Builder components = DataComponentMap.builder()
                .set(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
        private @Nullable ResourceKey<Item> id;
        private boolean itemDescriptionPrefix;

        DataComponentMap buildComponents() {
            return components.build();
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties useItemDescriptionPrefix() {
            this.itemDescriptionPrefix = true;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.itemDescriptionPrefix = false;
            return this;
        }
    }

    /** What a tooltip may consult. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        default net.minecraft.core.HolderLookup.@Nullable Provider registries() {
            return null;
        }

        default float tickRate() {
            return 20.0F;
        }

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                @Override
                public net.minecraft.core.HolderLookup.Provider registries() {
                    return level.registryAccess();
                }
            };
        }
    }
}
