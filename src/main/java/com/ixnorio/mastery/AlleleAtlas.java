package com.ixnorio.mastery;

import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.genetics.Allele;
import com.ixnorio.genetics.AlleleTable;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.GuideState;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * <b>The Allele Atlas.</b> Each allele a player transmits into any seed is
 * recorded once, in the Guide's milestone set, under an {@code allele:}
 * namespace. Reaching each count in {@link #TIERS} pays a reward tier; knowing
 * every allele in the {@link AlleleTable} pays the final tier (including a gold
 * ribbon) and fires the {@code atlas_complete} trigger.
 */
public final class AlleleAtlas {

    /**
     * Milestone ids under this prefix count as known alleles; any other milestone starting with it
     * would inflate the count.
     */
    public static final String PREFIX = "allele:";
    /** Numbers of known alleles that pay a reward tier. */
    public static final int[] TIERS = {12, 24, 36};

    private AlleleAtlas() {
    }

    /** Has the player recorded the allele with this id? */
    public static boolean knows(ServerPlayer player, String alleleId) {
        return player.getData(ModAttachments.GUIDE).done(PREFIX + alleleId);
    }

    /** Has the player transmitted {@code allele} in any vessel? */
    public static boolean knows(GuideState state, Allele allele) {
        return state.done(PREFIX + allele.id());
    }

    /** The number of distinct alleles recorded on this player. */
    public static int count(GuideState state) {
        // Counts every milestone with the prefix, so an allele later dropped from the table still
        // counts toward the tiers.
        int n = 0;
        for (String m : state.milestones()) {
            if (m.startsWith(PREFIX)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Record every allele this genotype transmits, then advance mastery:
     * reaching a tier pays its reward, and knowing every allele pays the final
     * tier (and fires {@code atlas_complete}). Only ever grows.
     */
    public static void record(ServerPlayer player, Genome genome, AlleleTable table) {
        // A linked set drops duplicates, so a homozygous gene adds its allele once; insertion
        // order keeps the milestone order stable.
        Set<String> transmitted = new LinkedHashSet<>();
        for (Gene g : Gene.VALUES) {
            // Two copies per gene; both are checked because a heterozygote transmits two alleles.
            for (int c = 0; c < 2; c++) {
                int code = genome.allele(g, c);
                // Only codes that exist in the current table are recorded.
                if (table.has(g, code)) {
                    transmitted.add(PREFIX + table.get(g, code).id());
                }
            }
        }
        GuideState start = player.getData(ModAttachments.GUIDE);
        GuideState contributed = start;
        for (String id : transmitted) {
            contributed = contributed.withMilestone(id);
        }
        // Nothing new was learned, so no save, no reward check and no sync happen.
        if (contributed.equals(start)) {
            return;
        }
        player.setData(ModAttachments.GUIDE, contributed);

        // Completion is measured against the table size, so adding alleles to the table can leave
        // a completed player below it without revoking the reward.
        int total = table.all().size();
        int seen = count(contributed);
        for (int t = 0; t < TIERS.length; t++) {
            // Every tier is rechecked on each call, so a jump past several counts pays each
            // skipped tier in turn, lowest first.
            reward(player, seen >= TIERS[t], "atlas_tier_" + (t + 1), t);
        }
        // Tier index 3 selects the final reward and the completion trigger in reward.
        reward(player, seen >= total, "atlas_complete", 3);
        Guide.sync(player);
    }

    /** Pay one reward tier exactly once, and fire the completion trigger at the last. */
    private static void reward(ServerPlayer player, boolean reached, String milestone, int tier) {
        // The tier milestone doubles as the paid flag, so a tier is never paid twice.
        if (!reached || player.getData(ModAttachments.GUIDE).done(milestone)) {
            return;
        }
        // The flag is written before items are handed out, rereading the attachment so earlier
        // tiers paid in this call are kept.
        player.setData(ModAttachments.GUIDE, player.getData(ModAttachments.GUIDE).withMilestone(milestone));
        ItemStack[] reward = switch (tier) {
            case 0 -> new ItemStack[]{new ItemStack(Items.EMERALD, 8), new ItemStack(Items.PAPER, 16)};
            case 1 -> new ItemStack[]{new ItemStack(ModItems.GENE_EDITOR_BLUEPRINT.get()),
                    new ItemStack(Items.EMERALD, 12)};
            case 2 -> new ItemStack[]{new ItemStack(ModItems.EDIT_REAGENT.get(), 2),
                    new ItemStack(Items.EMERALD, 16)};
            default -> new ItemStack[]{new ItemStack(ModItems.EDIT_REAGENT.get(), 4),
                    new ItemStack(ModItems.RIBBON_GOLD.get()), new ItemStack(Items.EMERALD, 32)};
        };
        for (ItemStack stack : reward) {
            // Items that do not fit in the inventory are dropped at the player instead of being
            // lost.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
        // Reports the current number of known alleles, read after this call's updates.
        player.sendSystemMessage(Texts.tr(Texts.MSG_ATLAS_TIER, count(player.getData(ModAttachments.GUIDE))));
        if (tier == 3) {
            CultivarTrigger.fire(player, "atlas_complete");
        }
    }
}
