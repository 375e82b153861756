// Stand-in for Minecraft's DataComponents: the vanilla component types the mod and the item stand-in use.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;

/**
 * Only the component types declared below are registered here, while the game's class registers
 * many more, such as enchantments, lore and attribute modifiers.
 */
public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            b -> b.persistent(Codec.intRange(1, 99)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage",
            b -> b.persistent(Codec.intRange(1, Integer.MAX_VALUE)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            b -> b.persistent(Codec.intRange(0, Integer.MAX_VALUE)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            b -> b.persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name",
            b -> b.persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC));
    public static final DataComponentType<FoodProperties> FOOD = register("food",
            b -> b.persistent(FoodProperties.DIRECT_CODEC).networkSynchronized(FoodProperties.DIRECT_STREAM_CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }
}
