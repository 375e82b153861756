package com.ixnorio.guide;

import com.ixnorio.CultivarConfig;
import com.ixnorio.network.GuideSettingPayload;
import com.ixnorio.network.GuideStatePayload;
import com.ixnorio.network.HintPayload;
import com.ixnorio.network.RecipeReplyPayload;
import com.ixnorio.network.RecipeRequestPayload;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModItems;
import com.ixnorio.world.dimension.CultivarDimensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jspecify.annotations.Nullable;

/**
 * Server-authoritative guidebook state for a player: which {@link Hint}s were
 * seen and which {@linkplain Milestones milestones} were reached, persisted on
 * the player ({@link ModAttachments#GUIDE}). The server is the single writer;
 * every change syncs to the owning player on that player's connection.
 *
 * <p>All mutations go through {@link #hint} and {@link #milestone}, which are
 * no-ops for already-recorded entries, so triggers can fire freely. The first
 * login hands out a manual ({@link CultivarConfig#GIVE_FIELD_MANUAL}).
 */
@EventBusSubscriber(modid = "cultivar")
public final class Guide {

    /** Recipes remembered per result item for the guide's crafting pages. */
    private static final int MAX_RECIPES_PER_ITEM = 4;

    private Guide() {
    }

    /**
     * Records a milestone; on its first occurrence also surfaces its hint to the
     * player (unless already seen or hints are off in config or the player's prefs).
     */
    public static void hint(ServerPlayer player, Hint hint) {
        // The milestone is recorded even when the hint is suppressed, so turning hints off never
        // loses progress.
        GuideState state = player.getData(ModAttachments.GUIDE);
        GuideState next = state.withMilestone(hint.id());
        boolean show = !state.seen(hint.id())
            && !state.hintsOff()
            && CultivarConfig.TUTORIAL_HINTS.get();
        if (show) {
            next = next.withHintSeen(hint.id());
        }
        // Records compare by value, so a repeat trigger makes no write and no sync.
        if (!next.equals(state)) {
            player.setData(ModAttachments.GUIDE, next);
            sync(player);
        }
        if (show) {
            // Sent after the sync so the client already knows the hint is seen when it displays
            // it.
            send(player, new HintPayload(hint.id()));
        }
    }

    /** {@link #hint}s every player within {@code radius} blocks of the position. */
    public static void hintNear(ServerLevel level, BlockPos pos, double radius, Hint hint) {
        // Compares squared distances from the block centre to avoid a square root per player.
        double r2 = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= r2) {
                hint(player, hint);
            }
        }
    }

    /** Records a milestone without surfacing a hint. */
    public static void milestone(ServerPlayer player, String milestone) {
        GuideState state = player.getData(ModAttachments.GUIDE);
        GuideState next = state.withMilestone(milestone);
        if (!next.equals(state)) {
            player.setData(ModAttachments.GUIDE, next);
            sync(player);
        }
    }

    /** Pushes the player's persisted guide state to their client. */
    public static void sync(ServerPlayer player) {
        GuideState state = player.getData(ModAttachments.GUIDE);
        send(player, new GuideStatePayload(state.milestones(), state.hintsSeen(), state.hintsOff()));
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Skips players without a connection or whose client lacks this payload's channel, so
        // sends cannot fail on them.
        if (player.connection != null && player.connection.hasChannel(payload)) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    // ---- triggers ------------------------------------------------------------

    /** Gives the field manual once per player (config-gated), then syncs. */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GuideState state = player.getData(ModAttachments.GUIDE);
        if (!state.manualGiven() && CultivarConfig.GIVE_FIELD_MANUAL.get()) {
            ItemStack manual = new ItemStack(ModItems.FIELD_MANUAL.get());
            // A full inventory drops the manual at the player rather than losing it.
            if (!player.getInventory().add(manual)) {
                player.drop(manual, false);
            }
            // Marked given even if dropped, so the manual is handed out only once.
            player.setData(ModAttachments.GUIDE, state.withManualGiven());
        }
        // Sync runs on every login, whether or not the manual was given.
        sync(player);
    }

    /** Re-syncs the guide state after respawn. */
    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    /** Arriving in the canopy is a milestone in itself, and a hint worth giving. */
    @SubscribeEvent
    static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getTo().equals(CultivarDimensions.CANOPY_LEVEL)) {
            milestone(player, Milestones.CANOPY);
            hint(player, Hint.WILD);
        }
    }

    // ---- network handlers ------------------------------------------------------

    /** The guide screen's hint-pref toggle; echoes the authoritative state back. */
    public static void handleSetting(GuideSettingPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        // Only the preference changes; seen hints and milestones are kept.
        player.setData(ModAttachments.GUIDE,
            player.getData(ModAttachments.GUIDE).withHintsOff(payload.hintsOff()));
        sync(player);
    }

    /**
     * Answers a guide recipe lookup from a recipe-display index, rebuilt whenever
     * the {@link RecipeManager} instance changes. Only shaped and shapeless
     * crafting displays are indexed, capped per result item.
     */
    public static void handleRecipeRequest(RecipeRequestPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        Item item = BuiltInRegistries.ITEM.getOptional(payload.item()).orElse(null);
        if (item == null) return;
        List<RecipeDisplay> displays = recipesFor(player.level(), item);
        send(player, new RecipeReplyPayload(payload.item(), displays));
    }

    private static @Nullable RecipeManager indexedFor;
    private static Map<Item, List<RecipeDisplay>> recipeIndex = Map.of();

    /**
     * Synchronized because the index and its owner are replaced together and may be read from
     * several threads.
     */
    static synchronized List<RecipeDisplay> recipesFor(ServerLevel level, Item item) {
        RecipeManager recipes = level.getServer().getRecipeManager();
        // Identity check: a reload that installs a new RecipeManager rebuilds the index, while the
        // same instance reuses it.
        if (recipes != indexedFor) {
            ContextMap context = SlotDisplayContext.fromLevel(level);
            Map<Item, List<RecipeDisplay>> index = new HashMap<>();
            for (RecipeHolder<?> holder : recipes.getRecipes()) {
                for (RecipeDisplay display : holder.value().display()) {
                    if (!(display instanceof ShapedCraftingRecipeDisplay)
                            && !(display instanceof ShapelessCraftingRecipeDisplay)) {
                        continue;
                    }
                    ItemStack result = display.result().resolveForFirstStack(context);
                    // Displays with no resolvable result are skipped, since they have no item to
                    // file under.
                    if (result.isEmpty()) continue;
                    List<RecipeDisplay> list = index.computeIfAbsent(result.getItem(), k -> new ArrayList<>());
                    // Extra recipes beyond the cap are dropped in manager iteration order.
                    if (list.size() < MAX_RECIPES_PER_ITEM) {
                        list.add(display);
                    }
                }
            }
            // The finished map is published only after it is built, so readers never see a partial
            // index.
            recipeIndex = index;
            indexedFor = recipes;
        }
        return recipeIndex.getOrDefault(item, List.of());
    }
}
