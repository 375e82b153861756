// Stand-in for Minecraft's SetItemCountFunction: sets (or adds to) the stack's count from a number provider.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetItemCountFunction(NumberProvider count, boolean add) implements LootItemFunction {
    static final Identifier TYPE = Identifier.withDefaultNamespace("set_count");
    /**
     * No conditions are decoded or checked. In Minecraft a set_count function with failing
     * conditions leaves the stack unchanged.
     */
    public static final MapCodec<SetItemCountFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("count").forGetter(SetItemCountFunction::count),
            Codec.BOOL.optionalFieldOf("add", false).forGetter(SetItemCountFunction::add)
    ).apply(i, SetItemCountFunction::new));

    public static LootItemFunction.Builder setCount(NumberProvider count) {
        return () -> new SetItemCountFunction(count, false);
    }

    public static LootItemFunction.Builder setCount(NumberProvider count, boolean add) {
        return () -> new SetItemCountFunction(count, add);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int n = count.getInt(context);
        stack.setCount(Math.max(0, Math.min(stack.getMaxStackSize(), add ? stack.getCount() + n : n)));
        return stack;
    }

    @Override
    public Identifier typeId() {
        return TYPE;
    }
}
