// Stand-in for Minecraft's SlotDisplay: only the members this mod calls.
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What a recipe view shows in one slot: nothing, an item, a stack, a tag's items, or a mix. */
public sealed interface SlotDisplay {
    StreamCodec<RegistryFriendlyByteBuf, SlotDisplay> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SlotDisplay decode(RegistryFriendlyByteBuf buf) {
            // Kinds are fixed numbers in this stub, and any other number reads as Empty. Vanilla
            // identifies each kind by its registered slot display type.
            int kind = ByteBufCodecs.VAR_INT.decode(buf);
            return switch (kind) {
                case 1 -> new ItemSlotDisplay(item(Identifier.STREAM_CODEC.decode(buf)));
                case 2 -> new ItemStackSlotDisplay(ItemStack.STREAM_CODEC.decode(buf));
                case 3 -> new TagSlotDisplay(TagKey.create(Registries.ITEM, Identifier.STREAM_CODEC.decode(buf)));
                case 4 -> {
                    int size = ByteBufCodecs.VAR_INT.decode(buf);
                    List<SlotDisplay> contents = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        contents.add(decode(buf));
                    }
                    yield new Composite(contents);
                }
                default -> Empty.INSTANCE;
            };
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SlotDisplay display) {
            switch (display) {
                case Empty empty -> ByteBufCodecs.VAR_INT.encode(buf, 0);
                case ItemSlotDisplay item -> {
                    ByteBufCodecs.VAR_INT.encode(buf, 1);
                    Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.ITEM.getKey(item.item()));
                }
                case ItemStackSlotDisplay stack -> {
                    ByteBufCodecs.VAR_INT.encode(buf, 2);
                    ItemStack.STREAM_CODEC.encode(buf, stack.stack());
                }
                case TagSlotDisplay tag -> {
                    ByteBufCodecs.VAR_INT.encode(buf, 3);
                    Identifier.STREAM_CODEC.encode(buf, tag.tag().location());
                }
                case Composite composite -> {
                    ByteBufCodecs.VAR_INT.encode(buf, 4);
                    ByteBufCodecs.VAR_INT.encode(buf, composite.contents().size());
                    for (SlotDisplay part : composite.contents()) {
                        encode(buf, part);
                    }
                }
            }
        }
    };

    private static Item item(Identifier id) {
        return BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalStateException("Unknown item " + id));
    }

    List<ItemStack> resolveForStacks(ContextMap context);

    default ItemStack resolveForFirstStack(ContextMap context) {
        List<ItemStack> stacks = resolveForStacks(context);
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get(0);
    }

    record Empty() implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of();
        }
    }

    record ItemSlotDisplay(Item item) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(new ItemStack(item));
        }
    }

    record ItemStackSlotDisplay(ItemStack stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(stack.copy());
        }
    }

    record TagSlotDisplay(TagKey<Item> tag) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            // The tag is read from the built-in item registry, and the context is ignored. Vanilla
            // reads it from the context's REGISTRIES lookup and yields nothing when that is
            // absent.
            List<ItemStack> out = new ArrayList<>();
            BuiltInRegistries.ITEM.getTagOrEmpty(tag).forEach(holder -> out.add(new ItemStack(holder.value())));
            return out;
        }
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            List<ItemStack> out = new ArrayList<>();
            for (SlotDisplay part : contents) {
                out.addAll(part.resolveForStacks(context));
            }
            return out;
        }
    }
}
