// Stand-in for Minecraft's ItemStackTemplate: only the members this mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.ItemLike;

/**
 * An immutable description of a stack: item, count and component changes. create() makes a new
 * stack each time. Saved and synced in the same form as the stack it describes.
 */
public record ItemStackTemplate(Item item, int count, DataComponentPatch components) {
    public static final Codec<ItemStackTemplate> CODEC = ItemStack.CODEC.xmap(ItemStackTemplate::fromStack,
            ItemStackTemplate::create);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC =
            ItemStack.STREAM_CODEC.map(ItemStackTemplate::fromStack, ItemStackTemplate::create);

    public ItemStackTemplate(ItemLike item, int count) {
        this(item.asItem(), count, DataComponentPatch.EMPTY);
    }

    public ItemStackTemplate(ItemLike item) {
        this(item, 1);
    }

    public static ItemStackTemplate fromStack(ItemStack stack) {
        return new ItemStackTemplate(stack.getItem(), stack.getCount(), stack.getComponentsPatch());
    }

    public ItemStack create() {
        ItemStack stack = new ItemStack(item, count);
        stack.applyComponents(components);
        return stack;
    }
}
