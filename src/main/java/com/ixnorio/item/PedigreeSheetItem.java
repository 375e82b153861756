/*
 * Binds a sheet to a lineage id and prints that line's ancestry tree. use takes the other hand's
 * LINEAGE when it is positive, otherwise the sheet's stored PEDIGREE_LINE. It then snapshots up to
 * DEPTH generations of records from PedigreeData on the server thread and formats them through
 * AsyncWork, whose callback sends a header and the lines to the player. format and appendNode walk
 * mother before father, depth-first, indenting each record by its depth.
 */
package com.ixnorio.item;

import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;
import com.ixnorio.world.AsyncWork;
import com.ixnorio.world.PedigreeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
 * The pedigree sheet. Using it while the other hand holds a stack with a lineage binds the sheet
 * to that lineage (component PEDIGREE_LINE); using it then prints the ancestry of the bound line.
 */
public class PedigreeSheetItem extends Item implements CultivarTooltip {

    /**
     * Used as the recursion limit in appendNode: the root prints at depth 0 and ancestors down to
     * depth 4, so five generations in all. The same value bounds snapshotAncestry.
     */
    public static final int DEPTH = 4; // how far back the printout reaches

    public PedigreeSheetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client only returns SUCCESS; binding and printing happen on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;

        ItemStack sheet = player.getItemInHand(hand);
        ItemStack other = player.getItemInHand(
                hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);

        // Binding: the other hand's lineage becomes this sheet's line.
        Long line = other.get(ModDataComponents.LINEAGE.get());
        // A null or non-positive lineage in the other hand does not bind, so the sheet's stored
        // line is used and a bound sheet works with an empty hand. A positive value overwrites any
        // earlier binding.
        if (line == null || line <= 0) {
            line = sheet.get(ModDataComponents.PEDIGREE_LINE.get());
        } else {
            sheet.set(ModDataComponents.PEDIGREE_LINE.get(), line);
        }
        // Neither hand gave a positive id, so nothing is printed.
        if (line == null || line <= 0) {
            serverPlayer.sendSystemMessage(Texts.tr(Texts.MSG_PEDIGREE_NEED_PACKET));
            return InteractionResult.FAIL;
        }

        // The records are snapshotted on the server thread and formatted asynchronously; the
        // lines are then sent to the requesting player.
        long root = line;
        // The snapshot is taken here on the server thread, so format only reads this map. root is
        // an effectively final copy of line for the lambdas.
        var records = PedigreeData.get(serverPlayer.level().getServer()).snapshotAncestry(root, DEPTH);
        // format runs as "pedigree" work, and its list of lines is passed to the callback, which
        // sends the header first.
        AsyncWork.submit("pedigree", () -> format(root, records), components -> {
            serverPlayer.sendSystemMessage(Texts.tr(Texts.MSG_PEDIGREE_HEADER, root).withStyle(ChatFormatting.GOLD));
            components.forEach(serverPlayer::sendSystemMessage);
        });
        // The page-turn sound plays at once, without waiting for the formatted output.
        level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.8f, 1.2f);
        return InteractionResult.SUCCESS;
    }

    /** The printable ancestry: one line per record, indented by depth. */
    static List<Component> format(long root, Map<Long, PedigreeData.Record> records) {
        List<Component> lines = new ArrayList<>();
        appendNode(lines, records, root, 0);
        return lines;
    }

    private static void appendNode(List<Component> lines, Map<Long, PedigreeData.Record> records,
                                   long id, int depth) {
        // Example: depth 0 gives an empty indent, and depth 2 gives four spaces followed by "+ ".
        String indent = "  ".repeat(depth) + (depth > 0 ? "+ " : "");
        PedigreeData.Record record = records.get(id);
        // An id missing from the snapshot still gets a dark gray line rather than being dropped.
        if (record == null) {
            lines.add(Texts.tr(Texts.MSG_PEDIGREE_UNKNOWN, indent, id).withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // gameTime / 24000 gives whole in-game days; for example 50000 ticks prints as 2.
        lines.add(Texts.tr(Texts.MSG_PEDIGREE_NODE, indent, id,
                GeneText.species(record.species()), record.kind().toLowerCase(java.util.Locale.ROOT),
                record.gameTime() / 24000L));
        // Recursion stops at DEPTH even if the map holds deeper records.
        if (depth >= DEPTH) return;
        // A parent id of 0 or less means no parent; natural lines are created with both parents 0.
        if (record.mother() > 0) appendNode(lines, records, record.mother(), depth + 1);
        // When mother and father are the same id, that branch is printed only once.
        if (record.father() > 0 && record.father() != record.mother()) {
            appendNode(lines, records, record.father(), depth + 1);
        }
    }

    @Override
    public void addTooltip(ItemStack stack, TooltipContext context, Consumer<Component> builder) {
        Long line = stack.get(ModDataComponents.PEDIGREE_LINE.get());
        builder.accept((line != null ? Texts.tr(Texts.TIP_PEDIGREE_LINE, line) : Texts.tr(Texts.TIP_PEDIGREE_EMPTY))
                .withStyle(ChatFormatting.GRAY));
    }
}
