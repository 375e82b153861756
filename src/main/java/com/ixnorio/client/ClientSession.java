package com.ixnorio.client;

import com.ixnorio.client.screen.ClimateControllerScreen;
import com.ixnorio.client.screen.ProduceExchangeScreen;

import net.minecraft.world.item.crafting.RecipeMap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;

/**
 * Caches the recipe map synced to the client; on logout it is reset together with the market demand
 * and the climate history.
 */
@EventBusSubscriber(modid = "cultivar", value = Dist.CLIENT)
public final class ClientSession {
  /**
   * Starts empty, so callers always get a map, never null, before the first sync.
   */
  private static RecipeMap recipes = RecipeMap.EMPTY;

  private ClientSession() {}

  public static RecipeMap recipes() {
    return recipes;
  }

  @SubscribeEvent
  static void received(RecipesReceivedEvent event) {
    // Each sync replaces the whole cached map.
    recipes = event.getRecipeMap();
  }

  @SubscribeEvent
  static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
    // Reset on logout so a later session never sees recipes, demand or climate history from the
    // previous server before its own sync arrives.
    recipes = RecipeMap.EMPTY;
    ProduceExchangeScreen.DEMAND.clear();
    ClimateControllerScreen.clearHistory();
  }
}
