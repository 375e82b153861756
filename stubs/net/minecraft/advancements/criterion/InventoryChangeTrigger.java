// Stand-in for Minecraft's InventoryChangeTrigger: fires when a player's inventory changes; passes when every listed item predicate is met by some carried stack.
package net.minecraft.advancements.criterion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player, Inventory inventory, ItemStack changed) {
        trigger(player, instance -> instance.matches(inventory));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, List<ItemPredicate> items)
            implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                ItemPredicate.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(TriggerInstance::items)
        ).apply(i, TriggerInstance::new));

        public static Criterion<TriggerInstance> hasItems(ItemPredicate.Builder... items) {
            List<ItemPredicate> predicates = java.util.Arrays.stream(items).map(ItemPredicate.Builder::build).toList();
            return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(new TriggerInstance(Optional.empty(), predicates));
        }

        /**
         * Only the item predicates are tested; Minecraft's instance also has slot-count conditions
         * (occupied, full, empty), which this stub neither decodes nor checks, so a slots field in
         * the data has no effect here.
         */
        public boolean matches(Inventory inventory) {
            for (ItemPredicate predicate : items) {
                boolean found = false;
                for (ItemStack stack : inventory) {
                    if (!stack.isEmpty() && predicate.test(stack)) {
                        found = true;
                        break;
                    }
                }
                if (!found) return false;
            }
            return true;
        }
    }
}
