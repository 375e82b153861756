// Stand-in for NeoForge's OnDatapackSyncEvent: data is being sent to one joining player, or to all after a reload.
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

import org.jspecify.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final List<ServerPlayer> players;
    private final @Nullable ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    /** @param players everyone online; @param player the joining player, or null for a reload (then all are synced) */
    public OnDatapackSyncEvent(List<ServerPlayer> players, @Nullable ServerPlayer player) {
        this.players = players;
        this.player = player;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    /** Asks for the recipes of these types to be sent to the relevant players. */
    public void sendRecipes(RecipeType<?>... types) {
        recipeTypes.addAll(List.of(types));
    }

    /** The recipe types asked for, which the host sends to the players. */
    public Set<RecipeType<?>> getRecipeTypesToSync() {
        return recipeTypes;
    }
}
