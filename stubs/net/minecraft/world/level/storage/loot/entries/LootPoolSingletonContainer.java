// Stand-in for Minecraft's LootPoolSingletonContainer: a pool entry that makes one stack, with a weight and functions; its codec is keyed by type.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer {
    public static final Codec<LootPoolSingletonContainer> CODEC = Identifier.CODEC.dispatch("type",
            LootPoolSingletonContainer::typeId, id -> {
                // Only the item entry type decodes here. Other vanilla types such as empty, tag or
                // loot_table throw here, while Minecraft's entry codec accepts them.
                if (id.equals(LootItem.TYPE)) return LootItem.MAP_CODEC;
                throw new IllegalArgumentException("Unknown loot entry type " + id);
            });

    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemFunction> functions) {
        this.weight = weight;
        this.quality = quality;
        this.functions = List.copyOf(functions);
    }

    public int getWeight(float luck) {
        return Math.max((int) Math.floor(weight + quality * luck), 0);
    }

    /** Makes the entry's stack, runs the functions over it and hands it on. */
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        ItemStack stack = createBaseStack(context);
        for (LootItemFunction function : functions) {
            stack = function.apply(stack, context);
        }
        if (!stack.isEmpty()) output.accept(stack);
    }

    protected abstract ItemStack createBaseStack(LootContext context);

    public abstract Identifier typeId();

    public abstract static class Builder<T extends Builder<T>> {
        protected int weight = 1;
        protected int quality;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        protected abstract T getThis();

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }

        public abstract LootPoolSingletonContainer build();
    }
}
