// Stand-in for Minecraft's LootPool: a number of rolls, each picking one entry by weight.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    /**
     * This codec reads only entries, rolls and bonus_rolls. Minecraft's pool also carries
     * conditions and functions, which this stub neither decodes nor applies.
     */
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(i -> i.group(
            LootPoolSingletonContainer.CODEC.listOf().fieldOf("entries").forGetter(p -> p.entries),
            NumberProvider.CODEC.fieldOf("rolls").forGetter(p -> p.rolls),
            NumberProvider.CODEC.optionalFieldOf("bonus_rolls", ConstantValue.exactly(0.0F)).forGetter(p -> p.bonusRolls)
    ).apply(i, LootPool::new));

    private final List<LootPoolSingletonContainer> entries;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    public LootPool(List<LootPoolSingletonContainer> entries, NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = List.copyOf(entries);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        int count = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < count; i++) {
            addRandomItem(output, context);
        }
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        int total = 0;
        for (LootPoolSingletonContainer entry : entries) {
            total += entry.getWeight(context.getLuck());
        }
        if (total <= 0) return;
        int pick = context.getRandom().nextInt(total);
        for (LootPoolSingletonContainer entry : entries) {
            pick -= entry.getWeight(context.getLuck());
            if (pick < 0) {
                entry.createItemStack(output, context);
                return;
            }
        }
    }

    public static class Builder {
        private final List<LootPoolSingletonContainer> entries = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        private NumberProvider bonusRolls = ConstantValue.exactly(0.0F);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolSingletonContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, rolls, bonusRolls);
        }
    }
}
