/*
 * Pages through the holder's cross log in chat, newest entries first. The log comes from the
 * player's CROSS_LOG attachment, while the page number is stored on the notebook stack in
 * NOTEBOOK_PAGE, so each notebook keeps its own page. A sneaking use advances the page, wrapping
 * at the end, before the page is printed.
 */
package com.ixnorio.item;

import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;
import com.ixnorio.world.CrossLog;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A log of the crosses the holder has bred. Right-click lists the most recent
 * crosses in chat; sneak-right-click turns the page.
 */
public class FieldNotebookItem extends Item implements CultivarTooltip {

    /** Crosses listed per page of chat. */
    public static final int PER_PAGE = 6;

    public FieldNotebookItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client returns SUCCESS without messages; the log is read and printed only on the
        // server.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;

        ItemStack stack = player.getItemInHand(hand);
        var entries = sp.getData(ModAttachments.CROSS_LOG).entries();
        if (entries.isEmpty()) {
            sp.sendSystemMessage(Texts.tr(Texts.MSG_NOTEBOOK_EMPTY));
            return InteractionResult.SUCCESS;
        }

        // Ceiling division: 13 entries give (13 + 5) / 6 = 3 pages.
        int pages = (entries.size() + PER_PAGE - 1) / PER_PAGE;
        int page = stack.getOrDefault(ModDataComponents.NOTEBOOK_PAGE.get(), 0);
        if (player.isSecondaryUseActive()) {
            // Wraps after the last page: with 3 pages, page 2 becomes 0.
            page = (page + 1) % pages; // turn the page
            stack.set(ModDataComponents.NOTEBOOK_PAGE.get(), page);
        }
        // The stored page can exceed the current page count, for example when another player with
        // a shorter log uses the same notebook. It is clamped for display without rewriting the
        // stack.
        page = Math.min(page, pages - 1); // clamp to the last page

        sp.sendSystemMessage(Texts.tr(Texts.MSG_NOTEBOOK_HEADER, page + 1, pages)
                .withStyle(ChatFormatting.GOLD));
        // Newest first.
        for (int i = 0; i < PER_PAGE; i++) {
            // Counts back from the newest entry: with 13 entries, page 1 shows indices 6 down to
            // 1, and page 2 shows index 0 and then stops.
            int index = entries.size() - 1 - (page * PER_PAGE + i);
            if (index < 0) break;
            CrossLog.Entry e = entries.get(index);
            sp.sendSystemMessage(Texts.tr(Texts.MSG_NOTEBOOK_ENTRY,
                    e.day(), GeneText.species(e.species()), e.method(),
                    e.mother(), e.father(), String.join(", ", e.offspring())));
        }
        // A null player argument means the user hears the sound as well as anyone nearby.
        level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS, 0.8f, 1f);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> out) {
        out.accept(Texts.tr(Texts.TIP_NOTEBOOK).withStyle(ChatFormatting.GRAY));
    }
}
