// Stand-in for Minecraft's ItemStack: only the members this mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/**
 * A count of an item with data components: the item's default components patched by the
 * stack's own changes. Saved as {id, count, components: patch}.
 */
public final class ItemStack implements DataComponentHolder {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final @Nullable Item item;
    private int count;
    private final PatchedDataComponentMap components;

    // ------------------------------------------------------------------ codecs

    private record Saved(Optional<Identifier> id, int count, DataComponentPatch patch) {
        static Saved of(ItemStack stack) {
            return stack.isEmpty() ? new Saved(Optional.empty(), 1, DataComponentPatch.EMPTY)
                    : new Saved(Optional.of(BuiltInRegistries.ITEM.getKey(stack.item)), stack.count,
                            stack.getComponentsPatch());
        }

        DataResult<ItemStack> toStack() {
            if (id.isEmpty() || count <= 0) {
                return DataResult.success(EMPTY);
            }
            Optional<Item> found = BuiltInRegistries.ITEM.getOptional(id.get());
            if (found.isEmpty()) {
                return DataResult.error(() -> "Unknown item " + id.get());
            }
            ItemStack stack = new ItemStack(found.get(), count);
            stack.applyComponents(patch);
            return DataResult.success(stack);
        }
    }

    /**
     * Minecraft limits the saved count to 1 through 99 and fails outside it; this stub reads any
     * count, and a count of 0 or less gives the empty stack.
     */
    private static final Codec<Saved> SAVED_CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("id").forGetter(Saved::id),
            Codec.INT.optionalFieldOf("count", 1).forGetter(Saved::count),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(Saved::patch))
            .apply(i, Saved::new));

    /** A stack that may be empty; the empty stack is saved as {}. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = SAVED_CODEC.comapFlatMap(Saved::toStack, Saved::of);

    /** A non-empty stack. */
    public static final Codec<ItemStack> CODEC = OPTIONAL_CODEC.comapFlatMap(
            stack -> stack.isEmpty() ? DataResult.error(() -> "Item stack is empty") : DataResult.success(stack),
            stack -> stack);

    /**
     * Count (0 for empty), item id, then the synced part of the patch: type id, present flag and
     * value. Components without a stream codec stay on the server.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = ByteBufCodecs.VAR_INT.decode(buf);
            if (count <= 0) {
                return EMPTY;
            }
            Identifier id = Identifier.STREAM_CODEC.decode(buf);
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(id)
                    .orElseThrow(() -> new IllegalStateException("Unknown item " + id)), count);
            int changes = ByteBufCodecs.VAR_INT.decode(buf);
            DataComponentPatch.Builder patch = DataComponentPatch.builder();
            for (int n = 0; n < changes; n++) {
                Identifier typeId = Identifier.STREAM_CODEC.decode(buf);
                DataComponentType<Object> type = untyped(BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(typeId)
                        .orElseThrow(() -> new IllegalStateException("Unknown component " + typeId)));
                if (ByteBufCodecs.BOOL.decode(buf)) {
                    patch.set(type, streamCodecOf(type).decode(buf));
                } else {
                    patch.remove(type);
                }
            }
            stack.applyComponents(patch.build());
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                ByteBufCodecs.VAR_INT.encode(buf, 0);
                return;
            }
            ByteBufCodecs.VAR_INT.encode(buf, stack.count);
            Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.ITEM.getKey(stack.item));
            List<Map.Entry<DataComponentType<?>, Optional<?>>> synced = new ArrayList<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : stack.getComponentsPatch().entrySet()) {
                if (e.getValue().isEmpty() || e.getKey().streamCodec() != null) {
                    synced.add(e);
                }
            }
            ByteBufCodecs.VAR_INT.encode(buf, synced.size());
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : synced) {
                Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()));
                ByteBufCodecs.BOOL.encode(buf, e.getValue().isPresent());
                e.getValue().ifPresent(v -> streamCodecOf(untyped(e.getKey())).encode(buf, v));
            }
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            ItemStack stack = OPTIONAL_STREAM_CODEC.decode(buf);
            if (stack.isEmpty()) {
                throw new IllegalStateException("Empty ItemStack not allowed");
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                throw new IllegalStateException("Empty ItemStack not allowed");
            }
            OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
    };

    @SuppressWarnings("unchecked")
    private static DataComponentType<Object> untyped(DataComponentType<?> type) {
        return (DataComponentType<Object>) type;
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, Object> streamCodecOf(DataComponentType<Object> type) {
        return (StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec();
    }

    // ------------------------------------------------------------------ construction

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public ItemStack(ItemLike item, int count) {
        Item it = item == null ? null : item.asItem();
        this.item = it == null || it == Items.AIR ? null : it;
        this.count = count;
        this.components = new PatchedDataComponentMap(this.item == null ? DataComponentMap.EMPTY : this.item.components());
    }

    private ItemStack(@Nullable Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    // ------------------------------------------------------------------ item and count

    public boolean isEmpty() {
        return this == EMPTY || item == null || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Uses up amount; a creative player keeps the stack. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (entity instanceof Player player && player.hasInfiniteMaterials()) {
            return;
        }
        shrink(amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    // ------------------------------------------------------------------ damage

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /**
     * Minecraft clamps damage to 0 through the maximum damage both here and in setDamageValue;
     * this stub only raises negatives to 0, so larger values are kept.
     */
    public int getDamageValue() {
        return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Damages the stack; it breaks (one item used up) when the damage reaches the maximum. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        if (entity instanceof Player player && player.hasInfiniteMaterials()) {
            return;
        }
        // Minecraft also reduces the damage through enchantments such as Unbreaking and damages
        // only on the server; this stub adds the amount unchanged on either side.
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    // ------------------------------------------------------------------ components

    @Override
    public DataComponentMap getComponents() {
        return isEmpty() ? DataComponentMap.EMPTY : components;
    }

    /** What this stack changes against its item's defaults. */
    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : components.asPatch();
    }

    @Override
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    @Override
    public boolean has(DataComponentType<?> type) {
        return getComponents().has(type);
    }

    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (isEmpty()) {
            return null;
        }
        return components.set(type, value);
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        return components.remove(type);
    }

    public <T> @Nullable T update(DataComponentType<T> type, T fallback, UnaryOperator<T> fn) {
        return set(type, fn.apply(getOrDefault(type, fallback)));
    }

    public <T, U> @Nullable T update(DataComponentType<T> type, T fallback, U arg,
                                     java.util.function.BiFunction<T, U, T> fn) {
        return set(type, fn.apply(getOrDefault(type, fallback), arg));
    }

    public void applyComponents(DataComponentPatch patch) {
        if (!isEmpty()) {
            components.applyPatch(patch);
        }
    }

    public void applyComponents(DataComponentMap values) {
        if (!isEmpty()) {
            components.setAll(values);
        }
    }

    // ------------------------------------------------------------------ names and comparisons

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) {
            return custom;
        }
        return getItem().getName(this);
    }

    /** The tooltip as text: the name, then the lines of every registered tooltip appender. */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player,
                                                     net.minecraft.world.item.TooltipFlag flag) {
        java.util.List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        for (net.neoforged.neoforge.common.tooltip.TooltipLocation location
                : net.neoforged.neoforge.common.tooltip.TooltipLocation.values()) {
            net.neoforged.neoforge.common.tooltip.TooltipAppenders.appendAll(location, this, context,
                    net.minecraft.world.item.component.TooltipDisplay.DEFAULT, player, flag, lines::add);
        }
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
