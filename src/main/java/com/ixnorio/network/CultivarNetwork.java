/*
 * Registers the Cultivar network payloads with NeoForge when the payload registration event fires,
 * all under one protocol version string. Five payload types go from server to client and two go
 * from client to server. The two client-to-server payloads are routed to handlers on Guide. Each
 * registration pairs a payload's TYPE id with its STREAM_CODEC.
 */
package com.ixnorio.network;

import com.ixnorio.guide.Guide;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Networking registration hooked onto the mod event bus. */
@EventBusSubscriber(modid = "cultivar")
public final class CultivarNetwork {

    /** Protocol version of the Cultivar payloads. */
    public static final String VERSION = "3";

    private CultivarNetwork() {
    }

    @SubscribeEvent
    static void register(final RegisterPayloadHandlersEvent event) {
        // Changing VERSION makes clients and servers that hold different values treat these
        // payloads as incompatible.
        final PayloadRegistrar registrar = event.registrar(VERSION);

        registrar.playToClient(SeedBankLinesPayload.TYPE, SeedBankLinesPayload.STREAM_CODEC);
        registrar.playToClient(GuideStatePayload.TYPE, GuideStatePayload.STREAM_CODEC);
        registrar.playToClient(HintPayload.TYPE, HintPayload.STREAM_CODEC);
        registrar.playToClient(RecipeReplyPayload.TYPE, RecipeReplyPayload.STREAM_CODEC);
        registrar.playToClient(MarketQuotesPayload.TYPE, MarketQuotesPayload.STREAM_CODEC);

        // Only these two registrations take a handler, and each decoded payload is passed to the
        // matching method on Guide.
        registrar.playToServer(GuideSettingPayload.TYPE, GuideSettingPayload.STREAM_CODEC, Guide::handleSetting);
        registrar.playToServer(RecipeRequestPayload.TYPE, RecipeRequestPayload.STREAM_CODEC, Guide::handleRecipeRequest);
    }
}
