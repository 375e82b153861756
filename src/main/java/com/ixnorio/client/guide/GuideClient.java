/*
 * Keeps the field manual's client-side state in static fields. The server fills these fields
 * through three payload handlers, and logging out clears them. A state payload replaces the
 * milestone set and the hint setting, a hint payload records a pending chapter and shows a toast,
 * and a recipe reply fills the recipe cache. The manual key, polled each tick, calls open(), which
 * chooses a chapter and page from the explicit argument, the pending hint or the remembered
 * position. recipes() asks the server at most once per item per connection and returns null until
 * the reply has been cached.
 */
package com.ixnorio.client.guide;

import com.ixnorio.guide.Hint;
import com.ixnorio.network.GuideSettingPayload;
import com.ixnorio.network.GuideStatePayload;
import com.ixnorio.network.HintPayload;
import com.ixnorio.network.RecipeReplyPayload;
import com.ixnorio.network.RecipeRequestPayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side state for the field manual: payload handlers, the open-manual key, the recipe cache,
 * and chapter navigation.
 */
@EventBusSubscriber(modid = "cultivar", value = Dist.CLIENT)
public final class GuideClient {
    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("cultivar", "cultivar"));
    public static final KeyMapping OPEN_MANUAL =
            new KeyMapping("key.cultivar.field_manual", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_J, CATEGORY);

    /**
     * Each state payload replaces this set wholesale, so a milestone missing from the latest
     * payload reads as not done.
     */
    private static final Set<String> MILESTONES = new HashSet<>();
    private static boolean hintsOff;
    private static Hint.@Nullable Chapter pendingChapter;
    /**
     * lastChapter and LAST_PAGE survive logout, because logout clears only the other fields.
     */
    private static Hint.Chapter lastChapter = Hint.Chapter.START;
    private static final Map<Hint.Chapter, Integer> LAST_PAGE = new HashMap<>();
    /**
     * RECIPES is keyed by item registry id, and REQUESTED records ids already asked for, so each
     * id is requested once until logout clears both.
     */
    private static final Map<Identifier, List<RecipeDisplay>> RECIPES = new HashMap<>();
    private static final Set<Identifier> REQUESTED = new HashSet<>();

    private GuideClient() {
    }

    @SubscribeEvent
    static void keys(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_MANUAL);
    }

    @SubscribeEvent
    static void payloads(RegisterClientPayloadHandlersEvent event) {
        event.register(GuideStatePayload.TYPE, (GuideStatePayload payload, IPayloadContext context) -> {
            // Clearing before addAll makes the latest payload the complete list rather than a
            // merge.
            MILESTONES.clear();
            MILESTONES.addAll(payload.milestones());
            hintsOff = payload.hintsOff();
        });
        event.register(HintPayload.TYPE, (HintPayload payload, IPayloadContext context) -> {
            Hint hint = Hint.byId(payload.hint());
            if (hint != null) {
                // Each hint overwrites pendingChapter, so the next open(null) uses only the most
                // recent hint's chapter.
                pendingChapter = hint.chapter();
                Minecraft.getInstance().getToastManager().addToast(new HintToast(hint));
            }
        });
        // A reply replaces any list already cached for that id, and the id stays in REQUESTED.
        event.register(RecipeReplyPayload.TYPE,
                (RecipeReplyPayload payload, IPayloadContext context) -> RECIPES.put(payload.item(), payload.displays()));
    }

    @SubscribeEvent
    static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every press queued since the last tick; presses made while a screen is
        // open or with no player are dropped, not deferred.
        while (OPEN_MANUAL.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                open(null);
            }
        }
    }

    @SubscribeEvent
    static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        MILESTONES.clear();
        RECIPES.clear();
        // Clearing REQUESTED along with RECIPES lets the next connection request recipes again,
        // and hintsOff falls back to false until a state payload arrives.
        REQUESTED.clear();
        pendingChapter = null;
        hintsOff = false;
    }

    /**
     * Opens the field manual at the given chapter, else at the chapter of the last hint shown,
     * else at the last page read.
     */
    public static void open(Hint.@Nullable Chapter chapter) {
        Hint.Chapter target = chapter != null ? chapter
                : pendingChapter != null ? pendingChapter : lastChapter;
        // The page is restored only on the fallback path: an explicit chapter or a pending hint
        // chapter opens at page 0, otherwise lastChapter opens at its remembered page, or at 0 if
        // none was stored.
        int page = chapter == null && pendingChapter == null
                ? LAST_PAGE.getOrDefault(target, 0) : 0;
        // Clearing pendingChapter means a hint redirects only the next opening.
        pendingChapter = null;
        Minecraft.getInstance().setScreen(new ManualScreen(target, page));
    }

    /** Remembers where the player turned to, so the key reopens the same page. */
    static void remember(Hint.Chapter chapter, int page) {
        lastChapter = chapter;
        LAST_PAGE.put(chapter, page);
    }

    /** Whether the server has reported this milestone as reached. */
    public static boolean done(String milestone) {
        return MILESTONES.contains(milestone);
    }

    public static boolean hintsOff() {
        return hintsOff;
    }

    /** Toggles hint toasts, telling the server when connected. */
    public static void setHintsOff(boolean off) {
        hintsOff = off;
        // With no connection the change stays local, and a later state payload overwrites it.
        if (Minecraft.getInstance().getConnection() != null) {
            ClientPacketDistributor.sendToServer(new GuideSettingPayload(off), new CustomPacketPayload[0]);
        }
    }

    /** The manual key's current binding as a short tag, or null when unbound. */
    public static @Nullable Component keyName() {
        if (OPEN_MANUAL.isUnbound()) {
            return null;
        }
        // A bare letter key reads cleanest as just the letter.
        String id = OPEN_MANUAL.getKey().getName();
        String prefix = "key.keyboard.";
        // For example, "key.keyboard.j" is the prefix plus one character and becomes "J", while
        // "key.keyboard.left.shift" is longer and falls back to the translated key message.
        String label = id.startsWith(prefix) && id.length() == prefix.length() + 1
                ? id.substring(prefix.length()).toUpperCase(Locale.ROOT)
                : OPEN_MANUAL.getTranslatedKeyMessage().getString();
        return Component.literal("[" + label + "]");
    }

    /**
     * The recipe displays cached for a result, or null until the server answers. Requests them
     * from the server once; the reply goes into the cache.
     */
    public static @Nullable List<RecipeDisplay> recipes(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        List<RecipeDisplay> known = RECIPES.get(id);
        if (known != null) {
            return known;
        }
        // REQUESTED.add returns false for an id already sent, so a lost reply is never
        // re-requested; without a connection nothing is recorded, so a call made after connecting
        // can still ask.
        if (Minecraft.getInstance().getConnection() != null && REQUESTED.add(id)) {
            ClientPacketDistributor.sendToServer(new RecipeRequestPayload(id), new CustomPacketPayload[0]);
        }
        return null;
    }
}
