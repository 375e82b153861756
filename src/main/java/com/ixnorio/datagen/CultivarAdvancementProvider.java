/*
 * Generates the mod's advancement data during a data run. The provider hands a single Tree
 * sub-provider to the vanilla AdvancementProvider, and Tree's generate builds each advancement and
 * passes it to the output consumer. Every title and description is a translation key that titleKey
 * and descriptionKey build from the advancement's id, and TEXT holds English text under those same
 * ids. Most entries are made through action, which sets a parent, a display and one
 * CultivarTrigger criterion. The root and the canopy entry are built directly because they use the
 * vanilla inventory and dimension triggers.
 */
package com.ixnorio.datagen;

import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModTags;
import com.ixnorio.world.dimension.CultivarDimensions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.criterion.ChangeDimensionTrigger;
import net.minecraft.advancements.criterion.InventoryChangeTrigger;
import net.minecraft.advancements.criterion.ItemPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.advancements.AdvancementProvider;
import net.minecraft.data.advancements.AdvancementSubProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/**
 * The mod's advancement tree; apart from the root and the canopy entry, every
 * advancement fires on a {@link CultivarTrigger} action.
 */
public class CultivarAdvancementProvider extends AdvancementProvider {

    /** id → {title, description}, in English. */
    public static final Map<String, String[]> TEXT = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps insertion order. Each key is an id that generate saves as
        // cultivar:<id>, and each of the twenty ids saved there has an entry here. Index 0 of each
        // array is the title and index 1 the description.
        TEXT.put("root", new String[] { "Cultivar", "Collect a packet of seed. Every seed carries a genome." });
        TEXT.put("first_cross", new String[] { "First Cross", "Harvest seed from a plant you cross-pollinated" });
        TEXT.put("read_the_code", new String[] { "Read the Code", "Read a Genome Card printed by a Genome Lab" });
        TEXT.put("dominant", new String[] { "Dominant", "Read a genome in which a dominant allele hides a recessive one" });
        TEXT.put("true_line", new String[] { "True Line", "Breed a cross whose offspring is homozygous at every gene" });
        TEXT.put("rotation", new String[] { "Rotation", "Follow a nitrogen-fixing crop with a different kind, or the reverse, on the same soil" });
        TEXT.put("resistant", new String[] { "Resistant", "Harvest a plant with at least 75% blight resistance" });
        TEXT.put("mutant", new String[] { "Mutant", "Obtain a seed carrying a mutation-only allele" });
        TEXT.put("out_of_season", new String[] { "Out of Season", "Harvest a crop that could only grow inside your greenhouse" });
        TEXT.put("wild_blood", new String[] { "Wild Blood", "Breed a line that carries a wild allele yet yields at least as well as a standard crop" });
        TEXT.put("into_the_canopy", new String[] { "Into the Canopy", "Travel through a Canopy Portal" });
        TEXT.put("banked", new String[] { "Banked", "Store a line in a Seed Bank" });
        TEXT.put("prime_harvest", new String[] { "Prime Cut", "Harvest Prime-grade produce" });
        TEXT.put("first_sale", new String[] { "Open for Business", "Sell goods at a Produce Exchange" });
        TEXT.put("first_contract", new String[] { "Signed and Delivered", "Fulfil a contract from a Contract Board" });
        TEXT.put("ration", new String[] { "Field Rations", "Eat a Ration Pack packed from your own crops" });
        TEXT.put("gene_edit", new String[] { "Rewritten", "Edit an allele with a Gene Editor" });
        TEXT.put("show_record", new String[] { "Best in Show", "Set a species record at a Show Bench" });
        TEXT.put("gold_ribbon", new String[] { "Gold Standard", "Win a gold ribbon at a Show Bench" });
        TEXT.put("atlas_complete", new String[] { "Allele Atlas", "Record every allele in your Allele Atlas" });
    }

    /**
     * Builds the keys the display components translate. For example, titleKey("banked") gives
     * advancements.cultivar.banked.title, and descriptionKey gives the same key ending in
     * .description.
     */
    static String titleKey(String id) { return "advancements.cultivar." + id + ".title"; }
    static String descriptionKey(String id) { return "advancements.cultivar." + id + ".description"; }

    public CultivarAdvancementProvider(PackOutput output,
                                       CompletableFuture<HolderLookup.Provider> registries) {
        // The tree is the only sub-provider, so every advancement this provider writes comes from
        // Tree.generate.
        super(output, registries, List.of(new Tree()));
    }

    /** The tree itself. */
    static class Tree implements AdvancementSubProvider {

        /**
         * Called by AdvancementProvider with the resolved registries; each save hands the finished
         * holder to output.
         */
        @Override
        public void generate(HolderLookup.Provider registries, Consumer<AdvancementHolder> output) {
            // Needed only to resolve the seed-packet item tag in the root's inventory criterion.
            HolderLookup.RegistryLookup<Item> items =
                    registries.lookupOrThrow(Registries.ITEM);

            // The root has no parent, so it carries the tab background. It shows neither a toast
            // nor a chat message, and it is earned as soon as any item in the seed-packets tag is
            // in the inventory.
            AdvancementHolder root = Advancement.Builder.advancement()
                    .display(ModItems.seedPacket(CropSpecies.WHEATLINE),
                            Component.translatable(titleKey("root")),
                            Component.translatable(descriptionKey("root")),
                            Identifier.withDefaultNamespace("gui/advancements/backgrounds/husbandry"),
                            AdvancementType.TASK, false, false, false)
                    .addCriterion("has_seed",
                            InventoryChangeTrigger.TriggerInstance.hasItems(
                                    ItemPredicate.Builder.item().of(items, ModTags.Items.SEED_PACKETS)))
                    .save(output, "cultivar:root");

            // A parent has to be saved before its children, because the returned holder is what
            // they take as parent. That chain fixes part of the order below: for example,
            // first_cross comes before true_line, which comes before banked.
            AdvancementHolder firstCross = action(output, root, "first_cross",
                    ModItems.POLLINATION_BRUSH::get, AdvancementType.TASK, "first_cross");
            AdvancementHolder read = action(output, root, "read_the_code",
                    ModItems.GENOME_CARD::get, AdvancementType.TASK, "read_the_code");
            // The return value is dropped because no advancement uses this leaf as a parent.
            action(output, read, "dominant", ModItems.GENOME_CARD::get, AdvancementType.TASK, "dominant");

            // true_line sits under first_cross and is the parent of both banked and gold_ribbon.
            AdvancementHolder trueLine = action(output, firstCross, "true_line",
                    () -> ModItems.seedPacket(CropSpecies.MAIZE), AdvancementType.GOAL, "true_line");
            action(output, root, "rotation", () -> ModItems.produce(CropSpecies.CLOVER),
                    AdvancementType.TASK, "rotation");
            action(output, firstCross, "resistant", ModItems.ISOLATION_SCREEN::get,
                    AdvancementType.GOAL, "resistant");
            action(output, read, "mutant", ModItems.MUTAGEN_VIAL::get, AdvancementType.GOAL, "mutant");
            action(output, root, "out_of_season", ModItems.CLIMATE_CONTROLLER::get,
                    AdvancementType.GOAL, "out_of_season");

            // Built by hand rather than through action because its criterion is the vanilla
            // dimension-change trigger, met on arriving in the canopy level. Like the GOAL entries
            // made by action, it shows a toast and announces in chat.
            AdvancementHolder canopy = Advancement.Builder.advancement()
                    .parent(root)
                    .display(ModItems.CANOPY_KEY.get(),
                            Component.translatable(titleKey("into_the_canopy")),
                            Component.translatable(descriptionKey("into_the_canopy")),
                            null, AdvancementType.GOAL, true, true, false)
                    .addCriterion("entered", ChangeDimensionTrigger.TriggerInstance.changedDimensionTo(
                            CultivarDimensions.CANOPY_LEVEL))
                    .save(output, "cultivar:into_the_canopy");
            // wild_blood is placed under the canopy entry, not under the breeding branch that
            // starts at first_cross.
            action(output, canopy, "wild_blood", ModItems.WILD_SEED::get,
                    AdvancementType.CHALLENGE, "wild_blood");

            action(output, trueLine, "banked", ModItems.SEED_BANK::get, AdvancementType.TASK, "banked");

            AdvancementHolder prime = action(output, root, "prime_harvest",
                    () -> ModItems.produce(CropSpecies.GOURD), AdvancementType.TASK, "prime_harvest");
            AdvancementHolder sale = action(output, prime, "first_sale",
                    ModItems.PRODUCE_EXCHANGE::get, AdvancementType.TASK, "first_sale");
            action(output, sale, "first_contract", ModItems.CONTRACT_BOARD::get,
                    AdvancementType.TASK, "first_contract");
            action(output, prime, "ration", ModItems.RATION_PACK::get, AdvancementType.GOAL, "ration");

            AdvancementHolder edit = action(output, read, "gene_edit", ModItems.GENE_EDITOR::get,
                    AdvancementType.GOAL, "gene_edit");
            action(output, edit, "atlas_complete", ModItems.GENOME_CARD::get,
                    AdvancementType.CHALLENGE, "atlas_complete");

            // gold_ribbon hangs from true_line, and show_record in turn hangs from gold_ribbon.
            AdvancementHolder gold = action(output, trueLine, "gold_ribbon",
                    ModItems.RIBBON_GOLD::get, AdvancementType.GOAL, "gold_ribbon");
            action(output, gold, "show_record", ModItems.SHOW_BENCH::get,
                    AdvancementType.CHALLENGE, "show_record");
        }

        /** A childed, toasted advancement that fires on its custom action. */
        private static AdvancementHolder action(Consumer<AdvancementHolder> output,
                                                AdvancementHolder parent, String id,
                                                Supplier<? extends ItemLike> icon,
                                                AdvancementType type, String action) {
            // The display flags are show toast, announce to chat and hidden. A toast is always
            // shown, chat only announces GOAL and CHALLENGE types, and nothing is hidden. The
            // criterion is named after the action string, and CultivarTrigger.criterion builds it
            // from that same string. Every call here passes the same value for id and action, and
            // the saved id is that id prefixed with cultivar:.
            return Advancement.Builder.advancement()
                    .parent(parent)
                    .display(icon.get(),
                            Component.translatable(titleKey(id)),
                            Component.translatable(descriptionKey(id)),
                            null, type, true, type != AdvancementType.TASK, false)
                    .addCriterion(action, CultivarTrigger.criterion(action))
                    .save(output, "cultivar:" + id);
        }
    }
}
