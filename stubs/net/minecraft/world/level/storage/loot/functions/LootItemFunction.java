// Stand-in for Minecraft's LootItemFunction: changes a rolled stack; its codec is keyed by a function name.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;

import java.util.function.BiFunction;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    /**
     * Only set_count and copy_components decode; any other vanilla function name throws.
     */
    Codec<LootItemFunction> CODEC = Identifier.CODEC.dispatch("function", LootItemFunction::typeId, id -> {
        if (id.equals(SetItemCountFunction.TYPE)) return SetItemCountFunction.MAP_CODEC;
        if (id.equals(CopyComponentsFunction.TYPE)) return CopyComponentsFunction.MAP_CODEC;
        throw new IllegalArgumentException("Unknown loot function " + id);
    });

    Identifier typeId();

    interface Builder {
        LootItemFunction build();
    }
}
