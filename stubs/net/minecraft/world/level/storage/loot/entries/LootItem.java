// Stand-in for Minecraft's LootItem: a pool entry that makes one stack of an item.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolSingletonContainer {
    static final Identifier TYPE = Identifier.withDefaultNamespace("item");
    /**
     * No conditions field is decoded. In Minecraft an item entry can carry conditions that must
     * pass before the entry is weighed at all.
     */
    public static final MapCodec<LootItem> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(e -> e.item),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(e -> e.weight),
            Codec.INT.optionalFieldOf("quality", 0).forGetter(e -> e.quality),
            LootItemFunction.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(e -> e.functions)
    ).apply(i, LootItem::new));

    private final Item item;

    private LootItem(Item item, int weight, int quality, List<LootItemFunction> functions) {
        super(weight, quality, functions);
        this.item = item;
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    @Override
    protected ItemStack createBaseStack(LootContext context) {
        return new ItemStack(item);
    }

    @Override
    public Identifier typeId() {
        return TYPE;
    }

    public static class Builder extends LootPoolSingletonContainer.Builder<Builder> {
        private final Item item;

        Builder(Item item) {
            this.item = item;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootItem build() {
            return new LootItem(item, weight, quality, functions);
        }
    }
}
