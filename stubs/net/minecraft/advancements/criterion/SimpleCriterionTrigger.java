// Stand-in for Minecraft's SimpleCriterionTrigger: per-player listeners; trigger(player, test) completes every listening criterion that passes the test and the player condition.
package net.minecraft.advancements.criterion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Listeners are kept per player UUID, and when trigger finds a listening criterion that passes the
 * test and the player condition, it drops the listener and appends it to the list that
 * completed(player) returns, so nothing is granted in this stub. Minecraft's
 * SimpleCriterionTrigger keeps listeners per PlayerAdvancements and runs each passing listener to
 * grant its criterion.
 */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<UUID, Set<Listener<T>>> players = new HashMap<>();
    private final Map<UUID, List<Listener<T>>> completed = new HashMap<>();
    private final Map<UUID, Integer> fired = new HashMap<>();

    @Override
    public void addPlayerListener(ServerPlayer player, Listener<T> listener) {
        players.computeIfAbsent(player.getUUID(), k -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public void removePlayerListener(ServerPlayer player, Listener<T> listener) {
        Set<Listener<T>> listeners = players.get(player.getUUID());
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) players.remove(player.getUUID());
        }
    }

    @Override
    public void removePlayerListeners(ServerPlayer player) {
        players.remove(player.getUUID());
    }

    /** Completes (and stops listening for) every criterion of this player that passes the test. */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        fired.merge(player.getUUID(), 1, Integer::sum);
        Set<Listener<T>> listeners = players.get(player.getUUID());
        if (listeners == null || listeners.isEmpty()) return;
        LootContext context = null;
        List<Listener<T>> done = new ArrayList<>();
        for (Listener<T> listener : listeners) {
            T instance = listener.trigger();
            if (!test.test(instance)) continue;
            Optional<ContextAwarePredicate> condition = instance.player();
            if (condition.isPresent()) {
                if (context == null) context = playerContext(player);
                if (!condition.get().matches(context)) continue;
            }
            done.add(listener);
        }
        for (Listener<T> listener : done) {
            listeners.remove(listener);
            completed.computeIfAbsent(player.getUUID(), k -> new ArrayList<>()).add(listener);
        }
    }

    private static LootContext playerContext(ServerPlayer player) {
        LootParams params = new LootParams.Builder((ServerLevel) player.level())
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .withParameter(LootContextParams.ORIGIN, player.position())
                .create();
        return new LootContext(params, player.getRandom(), net.minecraft.resources.Identifier.withDefaultNamespace("advancement"));
    }

    /** The criteria this player completed through this trigger, in order. */
    public List<Listener<T>> completed(ServerPlayer player) {
        return List.copyOf(completed.getOrDefault(player.getUUID(), List.of()));
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
