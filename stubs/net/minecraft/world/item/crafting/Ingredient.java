// Stand-in for Minecraft's Ingredient: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/**
 * What a recipe slot accepts: a list of items, or an item tag (read from the registry when
 * tested, so tags loaded later count). In data: "ns:item", "#ns:tag", or a list of item ids.
 */
public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;
    private final @Nullable TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    private static final Codec<Ingredient> SINGLE_CODEC = Codec.STRING.comapFlatMap(Ingredient::parseEntry,
            ingredient -> ingredient.tag != null ? "#" + ingredient.tag.location()
                    : BuiltInRegistries.ITEM.getKey(ingredient.items.get(0)).toString());

    private static final Codec<Ingredient> LIST_CODEC = Codec.STRING.listOf().comapFlatMap(ids -> {
        List<Item> list = new ArrayList<>();
        for (String id : ids) {
            DataResult<Ingredient> one = parseEntry(id);
            if (one.isError() || one.getOrThrow().tag != null) {
                return DataResult.error(() -> "Not an item id in an ingredient list: " + id);
            }
            list.addAll(one.getOrThrow().items);
        }
        return list.isEmpty() ? DataResult.error(() -> "Empty ingredient") : DataResult.success(new Ingredient(List.copyOf(list), null));
    }, ingredient -> ingredient.items.stream().map(i -> BuiltInRegistries.ITEM.getKey(i).toString()).toList());

    private static final Codec<Ingredient> EITHER_CODEC = Codec.withAlternative(SINGLE_CODEC, LIST_CODEC);

    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Ingredient ingredient, DynamicOps<T> ops, T prefix) {
            return ingredient.tag == null && ingredient.items.size() != 1
                    ? LIST_CODEC.encode(ingredient, ops, prefix)
                    : SINGLE_CODEC.encode(ingredient, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            return EITHER_CODEC.decode(ops, input);
        }
    };

    /** A tag as 1 and its id; a list as 0, its size and the item ids. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Ingredient decode(RegistryFriendlyByteBuf buf) {
            if (ByteBufCodecs.BOOL.decode(buf)) {
                return new Ingredient(List.of(), TagKey.create(Registries.ITEM, Identifier.STREAM_CODEC.decode(buf)));
            }
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            List<Item> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                Identifier id = Identifier.STREAM_CODEC.decode(buf);
                list.add(BuiltInRegistries.ITEM.getOptional(id)
                        .orElseThrow(() -> new IllegalStateException("Unknown item " + id)));
            }
            return new Ingredient(List.copyOf(list), null);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
            // This stub writes a boolean flag and then namespaced ids, unlike the game's stream
            // codec, which writes a single var-int (0 for a tag, otherwise the item count plus
            // one) followed by numeric registry ids.
            ByteBufCodecs.BOOL.encode(buf, ingredient.tag != null);
            if (ingredient.tag != null) {
                Identifier.STREAM_CODEC.encode(buf, ingredient.tag.location());
                return;
            }
            ByteBufCodecs.VAR_INT.encode(buf, ingredient.items.size());
            for (Item item : ingredient.items) {
                Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.ITEM.getKey(item));
            }
        }
    };

    private static DataResult<Ingredient> parseEntry(String text) {
        if (text.startsWith("#")) {
            Identifier id = Identifier.tryParse(text.substring(1));
            return id == null ? DataResult.error(() -> "Bad tag " + text)
                    : DataResult.success(new Ingredient(List.of(), TagKey.create(Registries.ITEM, id)));
        }
        Identifier id = Identifier.tryParse(text);
        if (id == null) {
            return DataResult.error(() -> "Bad item id " + text);
        }
        return BuiltInRegistries.ITEM.getOptional(id)
                .map(item -> DataResult.success(new Ingredient(List.of(item), null)))
                .orElseGet(() -> DataResult.error(() -> "Unknown item " + text));
    }

    // ------------------------------------------------------------------ factories

    public static Ingredient of(ItemLike item) {
        return new Ingredient(List.of(item.asItem()), null);
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items));
    }

    public static Ingredient of(Stream<? extends ItemLike> items) {
        List<Item> list = items.map(ItemLike::asItem).distinct().toList();
        if (list.isEmpty()) {
            // This stub throws IllegalArgumentException and lets air into the list, while the
            // game's Ingredient constructor throws UnsupportedOperationException both for an empty
            // list and for a list that contains air.
            throw new IllegalArgumentException("Empty ingredient");
        }
        return new Ingredient(list, null);
    }

    /** A named set becomes a tag ingredient; a direct set becomes a list of its items. */
    public static Ingredient of(HolderSet<Item> set) {
        if (set.unwrapKey().isPresent()) {
            return new Ingredient(List.of(), set.unwrapKey().get());
        }
        // An empty direct set yields an empty ingredient here with no error, unlike the game,
        // whose Ingredient constructor throws for an empty direct list.
        return new Ingredient(set.stream().map(Holder::value).distinct().toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    // ------------------------------------------------------------------ use

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    /** The items this ingredient accepts now (a tag's current members). */
    public Stream<Holder<Item>> items() {
        if (tag != null) {
            List<Holder<Item>> out = new ArrayList<>();
            BuiltInRegistries.ITEM.getTagOrEmpty(tag).forEach(out::add);
            return out.stream();
        }
        return items.stream().map(BuiltInRegistries.ITEM::wrapAsHolder);
    }

    public boolean isEmpty() {
        return tag == null && items.isEmpty();
    }

    public @Nullable TagKey<Item> tag() {
        return tag;
    }

    public SlotDisplay display() {
        if (tag != null) {
            return new SlotDisplay.TagSlotDisplay(tag);
        }
        if (items.size() == 1) {
            return new SlotDisplay.ItemSlotDisplay(items.get(0));
        }
        return new SlotDisplay.Composite(items.stream().<SlotDisplay>map(SlotDisplay.ItemSlotDisplay::new).toList());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient ingredient && Objects.equals(tag, ingredient.tag)
                && items.equals(ingredient.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items, tag);
    }

    @Override
    public String toString() {
        return tag != null ? "Ingredient{#" + tag.location() + "}" : "Ingredient" + items;
    }
}
