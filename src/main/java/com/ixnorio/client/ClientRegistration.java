/*
 * Registers the mod's client-side pieces on the client event bus: entity model layers, then entity
 * and block entity renderers that bake those layers, particle providers, menu screens, the
 * Shift-key tooltip hook, the genome tooltip factory and handlers for two server payloads. Each
 * static method handles one event and only maps registry entries to client factories. The one
 * ordering dependency is that the layers registered in layers must exist before renderers calls
 * bakeLayer on them. The payload handlers write into state that screens read: a seed bank menu's
 * listing and the shared demand map of the produce exchange screen.
 */
package com.ixnorio.client;

import com.ixnorio.client.model.CartModel;
import com.ixnorio.client.model.DroneModel;
import com.ixnorio.client.model.RoverModel;
import com.ixnorio.client.particle.CultivarParticle;
import com.ixnorio.client.render.ClimateControllerRenderer;
import com.ixnorio.client.render.EffectRenderer;
import com.ixnorio.client.render.FallingProduceRenderer;
import com.ixnorio.client.render.MachineEntityRenderer;
import com.ixnorio.client.render.MachineProgressRenderer;
import com.ixnorio.client.render.SeedBankRenderer;
import com.ixnorio.client.render.TrialMarkerRenderer;
import com.ixnorio.client.render.WaterJetRenderer;
import com.ixnorio.client.screen.ClimateControllerScreen;
import com.ixnorio.client.screen.CompostBinScreen;
import com.ixnorio.client.screen.ContractBoardScreen;
import com.ixnorio.client.screen.GeneEditorScreen;
import com.ixnorio.client.screen.GenomeCardScreen;
import com.ixnorio.client.screen.GenomeLabScreen;
import com.ixnorio.client.screen.MutagenChamberScreen;
import com.ixnorio.client.screen.ProcessingStationScreen;
import com.ixnorio.client.screen.ProduceExchangeScreen;
import com.ixnorio.client.screen.SeedBankScreen;
import com.ixnorio.client.screen.ShowBenchScreen;
import com.ixnorio.client.ui.ClientGenomeTooltip;
import com.ixnorio.component.GenomeTooltip;
import com.ixnorio.item.CultivarTooltip;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.network.MarketQuotesPayload;
import com.ixnorio.network.SeedBankLinesPayload;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModEntities;
import com.ixnorio.registry.ModMenus;
import com.ixnorio.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

/** All client wiring in one bus: models, entity renderers, screens, particles, tooltips, and payload sinks. */
@EventBusSubscriber(modid = "cultivar", value = Dist.CLIENT)
public final class ClientRegistration {
  private ClientRegistration() {}

  /**
   * Builds a texture id in the "cultivar" namespace under textures/entity, so "harvester_cart"
   * becomes cultivar:textures/entity/harvester_cart.png.
   */
  private static Identifier texture(String name) {
    return Identifier.fromNamespaceAndPath("cultivar", "textures/entity/" + name + ".png");
  }

  /**
   * Each layer registered here is later baked by ctx.bakeLayer in renderers. A renderer whose
   * model has no registered layer here would have nothing to bake.
   */
  @SubscribeEvent
  static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
    event.registerLayerDefinition(DroneModel.LAYER, DroneModel::createLayer);
    event.registerLayerDefinition(CartModel.LAYER, CartModel::createLayer);
    event.registerLayerDefinition(RoverModel.LAYER, RoverModel::createLayer);
  }

  /**
   * MachineEntityRenderer is built without type arguments in the lambdas below, so the raw-type
   * and unchecked warnings are suppressed for the whole method.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @SubscribeEvent
  static void renderers(EntityRenderersEvent.RegisterRenderers event) {
    // The three machine entities share one renderer class and differ only in the model baked from
    // their own layer, the texture and the float passed last.
    event.registerEntityRenderer(ModEntities.POLLINATOR_DRONE.get(), ctx -> new MachineEntityRenderer(
        ctx, new DroneModel(ctx.bakeLayer(DroneModel.LAYER)), texture("pollinator_drone"), 0.25F));
    event.registerEntityRenderer(ModEntities.HARVESTER_CART.get(), ctx -> new MachineEntityRenderer(
        ctx, new CartModel(ctx.bakeLayer(CartModel.LAYER)), texture("harvester_cart"), 0.5F));
    event.registerEntityRenderer(ModEntities.SOIL_PROBE_ROVER.get(), ctx -> new MachineEntityRenderer(
        ctx, new RoverModel(ctx.bakeLayer(RoverModel.LAYER)), texture("soil_probe_rover"), 0.35F));
    // Both effect entities reuse EffectRenderer with their own texture and numeric arguments,
    // while the water jet and falling produce have dedicated renderers taking only the context.
    event.registerEntityRenderer(ModEntities.SPORE_DRIFT.get(), ctx -> new EffectRenderer(ctx, texture("spore_drift"), 0.6F, 3));
    event.registerEntityRenderer(ModEntities.MIST_CLOUD.get(), ctx -> new EffectRenderer(ctx, texture("mist_cloud"), 1.1F, 4));
    event.registerEntityRenderer(ModEntities.WATER_JET.get(), WaterJetRenderer::new);
    event.registerEntityRenderer(ModEntities.FALLING_PRODUCE.get(), FallingProduceRenderer::new);
    event.registerBlockEntityRenderer(ModBlockEntities.TRIAL_MARKER.get(), TrialMarkerRenderer::new);
    event.registerBlockEntityRenderer(ModBlockEntities.SEED_BANK.get(), SeedBankRenderer::new);
    event.registerBlockEntityRenderer(ModBlockEntities.CLIMATE_CONTROLLER.get(), ClimateControllerRenderer::new);

    // These four block entities share MachineProgressRenderer. The factory ignores the context and
    // builds a new instance on each call.
    event.registerBlockEntityRenderer(ModBlockEntities.GENOME_LAB.get(), ctx -> new MachineProgressRenderer());
    event.registerBlockEntityRenderer(ModBlockEntities.MUTAGEN_CHAMBER.get(), ctx -> new MachineProgressRenderer());
    event.registerBlockEntityRenderer(ModBlockEntities.THERMAL_SHOCK_UNIT.get(), ctx -> new MachineProgressRenderer());
    event.registerBlockEntityRenderer(ModBlockEntities.COMPOST_BIN.get(), ctx -> new MachineProgressRenderer());
  }

  /**
   * All five particle types use the same Provider class and differ only by the Style passed in, so
   * a new particle look needs a new Style value as well as a line here.
   */
  @SubscribeEvent
  static void particles(RegisterParticleProvidersEvent event) {
    event.registerSpriteSet(ModParticles.POLLEN_MOTE.get(),
        sprites -> new CultivarParticle.Provider(sprites, CultivarParticle.Style.POLLEN));
    event.registerSpriteSet(ModParticles.SPORE_SPECK.get(),
        sprites -> new CultivarParticle.Provider(sprites, CultivarParticle.Style.SPORE));
    event.registerSpriteSet(ModParticles.WATER_DROPLET.get(),
        sprites -> new CultivarParticle.Provider(sprites, CultivarParticle.Style.WATER));
    event.registerSpriteSet(ModParticles.MIST_WISP.get(),
        sprites -> new CultivarParticle.Provider(sprites, CultivarParticle.Style.MIST));
    event.registerSpriteSet(ModParticles.SOIL_CRUMB.get(),
        sprites -> new CultivarParticle.Provider(sprites, CultivarParticle.Style.SOIL));
  }

  /**
   * Each menu type is paired with the constructor of its screen. A menu type opened without an
   * entry here has no screen to open on the client.
   */
  @SubscribeEvent
  static void screens(RegisterMenuScreensEvent event) {
    event.register(ModMenus.GENOME_LAB.get(), GenomeLabScreen::new);
    event.register(ModMenus.SEED_BANK.get(), SeedBankScreen::new);
    event.register(ModMenus.MUTAGEN_CHAMBER.get(), MutagenChamberScreen::new);
    event.register(ModMenus.CLIMATE_CONTROLLER.get(), ClimateControllerScreen::new);
    event.register(ModMenus.COMPOST_BIN.get(), CompostBinScreen::new);
    event.register(ModMenus.GENOME_CARD.get(), GenomeCardScreen::new);
    event.register(ModMenus.PRODUCE_EXCHANGE.get(), ProduceExchangeScreen::new);
    event.register(ModMenus.CONTRACT_BOARD.get(), ContractBoardScreen::new);
    event.register(ModMenus.PROCESSING_STATION.get(), ProcessingStationScreen::new);
    event.register(ModMenus.GENE_EDITOR.get(), GeneEditorScreen::new);
    event.register(ModMenus.SHOW_BENCH.get(), ShowBenchScreen::new);
  }

  /**
   * The supplier is passed rather than a value, so the Shift state is read afresh each time a
   * tooltip asks and not frozen at setup.
   */
  @SubscribeEvent
  static void setup(FMLClientSetupEvent event) {
    // Tooltips query the Shift key through this hook.
    CultivarTooltip.Keys.setShift(() -> Minecraft.getInstance().hasShiftDown());
  }

  /**
   * Tooltip data of type GenomeTooltip is turned into a ClientGenomeTooltip when it is drawn.
   */
  @SubscribeEvent
  static void tooltips(RegisterClientTooltipComponentFactoriesEvent event) {
    event.register(GenomeTooltip.class, ClientGenomeTooltip::new);
  }

  @SubscribeEvent
  static void payloads(RegisterClientPayloadHandlersEvent event) {
    // Applied only when the player's open menu is a SeedBankMenu with the same container id as the
    // payload; a packet for a menu that was already closed or replaced is dropped instead of
    // landing in a different container. Once shown, the server is told, so the indices of later
    // clicks are read against this listing.
    event.register(SeedBankLinesPayload.TYPE, (payload, context) -> {
      // The player is null-checked first, since a payload can arrive while no player exists. The
      // pattern variable menu is only bound once the instanceof test passes.
      if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.containerMenu instanceof SeedBankMenu menu
          && menu.containerId == payload.containerId()) {
        menu.setClientLines(payload.lines(), payload.capacity());
        // The acknowledgement reuses the inventory button-click channel, sending
        // SeedBankMenu.LISTED as the button id for this container.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, SeedBankMenu.LISTED);
      }
    });
    // The map is cleared before the new demand is copied in, so the payload replaces the old
    // quotes wholesale. If the old map held wheat and carrot and the payload holds only carrot,
    // carrot alone remains afterwards.
    event.register(MarketQuotesPayload.TYPE, (payload, context) -> {
      ProduceExchangeScreen.DEMAND.clear();
      ProduceExchangeScreen.DEMAND.putAll(payload.demand());
    });
  }
}
