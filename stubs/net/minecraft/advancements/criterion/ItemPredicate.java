// Stand-in for Minecraft's ItemPredicate: matches stacks whose item is in a set (an item list or a tag).
package net.minecraft.advancements.criterion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemPredicate(Optional<HolderSet<Item>> items) implements Predicate<ItemStack> {
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.ITEM, BuiltInRegistries.ITEM.byNameCodec()).optionalFieldOf("items")
                    .forGetter(ItemPredicate::items)
    ).apply(i, ItemPredicate::new));

    @Override
    public boolean test(ItemStack stack) {
        // Only the item set is checked; Minecraft's ItemPredicate also has count, component and
        // sub-predicate conditions, which this stub neither decodes nor tests.
        return items.isEmpty() || items.get().stream().anyMatch(h -> h.value() == stack.getItem());
    }

    public static class Builder {
        private Optional<HolderSet<Item>> items = Optional.empty();

        public static Builder item() {
            return new Builder();
        }

        public Builder of(HolderGetter<Item> lookup, ItemLike... items) {
            this.items = Optional.of(HolderSet.direct(item -> BuiltInRegistries.ITEM.wrapAsHolder(item.asItem()), items));
            return this;
        }

        public Builder of(HolderGetter<Item> lookup, TagKey<Item> tag) {
            this.items = Optional.of(lookup.getOrThrow(tag));
            return this;
        }

        public ItemPredicate build() {
            return new ItemPredicate(items);
        }
    }
}
