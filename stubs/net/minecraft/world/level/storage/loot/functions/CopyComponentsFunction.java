// Stand-in for Minecraft's CopyComponentsFunction: copies chosen data components from the broken block's block entity onto the dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public record CopyComponentsFunction(List<DataComponentType<?>> include) implements LootItemFunction {
    static final Identifier TYPE = Identifier.withDefaultNamespace("copy_components");
    /**
     * The source value is read and dropped, and a missing include copies nothing here. Minecraft
     * copies every component when include is absent and also honours an exclude list.
     */
    public static final MapCodec<CopyComponentsFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("source", "block_entity").forGetter(f -> "block_entity"),
            BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec().listOf().optionalFieldOf("include", List.of())
                    .forGetter(CopyComponentsFunction::include)
    ).apply(i, (source, include) -> new CopyComponentsFunction(include)));

    /**
     * The source key is ignored; apply always reads LootContextParams.BLOCK_ENTITY.
     */
    public static Builder copyComponentsFromBlockEntity(ContextKey<BlockEntity> source) {
        return new Builder();
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        BlockEntity be = context.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (be == null) return stack;
        DataComponentMap components = be.collectComponents();
        for (DataComponentType<?> type : include) {
            copy(components, type, stack);
        }
        return stack;
    }

    private static <T> void copy(DataComponentMap from, DataComponentType<T> type, ItemStack to) {
        T value = from.get(type);
        if (value != null) to.set(type, value);
    }

    @Override
    public Identifier typeId() {
        return TYPE;
    }

    public static class Builder implements LootItemFunction.Builder {
        private final List<DataComponentType<?>> include = new ArrayList<>();

        public Builder include(DataComponentType<?> type) {
            include.add(type);
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new CopyComponentsFunction(List.copyOf(include));
        }
    }
}
