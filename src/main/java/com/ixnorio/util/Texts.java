/*
 * Builds one insertion-ordered table of every translation key and its English text while the class
 * initialises. Each constant's initialiser calls en(), which records the pair and returns the key,
 * so a constant's value is its key and a key added twice aborts loading. Static blocks then add
 * keys that other types build at run time, and guide entries that guide() both registers in that
 * table and files by item path in a second map. Java runs static initialisers in textual order, so
 * TABLE and GUIDES must be set before the first en() or guide() call. tr, yesNo and stage turn
 * keys into components.
 */
package com.ixnorio.util;

import com.ixnorio.guide.Hint;
import com.ixnorio.market.Grade;
import com.ixnorio.world.GrowthRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Every translation key the mod shows, with its English text. Each constant is a key; {@link #ALL}
 * keeps key -> English in declaration order for the language provider, which adds block, item,
 * entity, gene, allele, species, strain, advancement, subtitle and config names itself.
 */
public final class Texts {

    /**
     * Filled by en() while the constants below initialise, so it must stay the first field.
     */
    private static final Map<String, String> TABLE = new LinkedHashMap<>();
    /** Key -> English, insertion-ordered; a read-only view of the table. */
    public static final Map<String, String> ALL = Collections.unmodifiableMap(TABLE);

    /**
     * Set here, well before the guide static block runs, so guide() never finds it null.
     * ITEM_GUIDE, like ALL, is a live view rather than a copy, and every put happens during class
     * initialisation, so readers see the complete map once the class is loaded.
     */
    private static final Map<String, Guide> GUIDES = new LinkedHashMap<>();
    /**
     * Item registry path -> guide entry. "seed_packet" and "produce" are the shared fallbacks for
     * every species' packet and produce.
     */
    public static final Map<String, Guide> ITEM_GUIDE = Collections.unmodifiableMap(GUIDES);

    /**
     * Tooltip and JEI help for one item: a summary key (empty for none) and detail keys shown
     * while Shift is held.
     */
    public record Guide(String summary, List<String> details) {
        /**
         * guide() stores an empty string rather than a key when an item has no summary, so this
         * test is how callers tell the two cases apart; the detail list may still hold keys either
         * way.
         */
        public boolean hasSummary() {
            return !summary.isEmpty();
        }
    }

    /**
     * Not instantiable; every member is static and filled during class initialisation.
     */
    private Texts() {
    }

    // ---- Chat and action-bar messages.
    public static final String MSG_ACTIVE = en("message.cultivar.active", "Active");
    /**
     * en() rejects only repeated keys, not repeated English, so "Idle" can appear here and again
     * under JADE_UNIT_IDLE with no clash.
     */
    public static final String MSG_IDLE = en("message.cultivar.idle", "Idle");
    /**
     * The single placeholder takes the recorded count; the text names no tier threshold of its
     * own.
     */
    public static final String MSG_ATLAS_TIER = en("message.cultivar.atlas_tier",
            "Allele Atlas: %s alleles recorded. Reward tier reached!");
    public static final String MSG_BAGGED = en("message.cultivar.bagged",
            "This plant is bagged or grafted and takes no pollen.");
    /**
     * The line capacity arrives as the one argument, so this text holds no fixed number and
     * follows whatever figure the caller passes.
     */
    public static final String MSG_BANK_FULL = en("message.cultivar.bank_full",
            "The Seed Bank is full (%s lines). Attach a Seed Vault Drawer or discard a line.");
    /**
     * Plain text with no placeholders; string concatenation of literals is done at compile time,
     * so en() receives one string.
     */
    public static final String MSG_BENCH_NOT_READY = en("message.cultivar.bench_not_ready",
            "The Show Bench needs a seed packet with a genome, enough paper and an empty " +
            "certificate slot.");
    public static final String MSG_BENCH_RIBBON_FULL = en("message.cultivar.bench_ribbon_full",
            "Take the ribbons out of the ribbon slot first.");
    public static final String MSG_COLLECTOR_EMPTY = en("message.cultivar.collector_empty",
            "The Harvest Collector is empty.");
    /**
     * One argument, the emerald amount: an argument of 12 reads "Contract fulfilled! You were paid
     * 12 emeralds."
     */
    public static final String MSG_CONTRACT_DONE = en("message.cultivar.contract_done",
            "Contract fulfilled! You were paid %s emeralds.");
    public static final String MSG_CONTRACT_REJECTED = en("message.cultivar.contract_rejected",
            "That does not meet this contract.");
    public static final String MSG_EDITOR_NOT_READY = en("message.cultivar.editor_not_ready",
            "The Gene Editor needs a seed packet with a genome, an Edit Reagent and an empty " +
            "result slot.");
    public static final String MSG_EDITOR_SAME = en("message.cultivar.editor_same",
            "That copy already carries this allele.");
    public static final String MSG_EDITOR_UNKNOWN_ALLELE = en("message.cultivar.editor_unknown_allele",
            "That allele is not in your Allele Atlas yet. Read a genome card that carries it.");
    public static final String MSG_GRAFT_DISABLED = en("message.cultivar.graft_disabled",
            "Grafting is disabled on this server.");
    public static final String MSG_GRAFT_DONE = en("message.cultivar.graft_done",
            "Grafted. The rootstock lends its hardiness, the scion the rest.");
    public static final String MSG_GRAFT_FAIL = en("message.cultivar.graft_fail",
            "Grafting needs two mature, healthy plants of one species, side by side.");
    public static final String MSG_GRAFT_ROOT = en("message.cultivar.graft_root",
            "Rootstock marked. Now cut a mature neighbour of the same species.");
    /**
     * Two arguments, shown either side of the slash in order: arguments 3 and 8 give "Hopper: 3/8
     * doses".
     */
    public static final String MSG_HOPPER_LEVEL = en("message.cultivar.hopper_level",
            "Hopper: %s/%s doses");
    /**
     * Three arguments in order: a label, then two values split by a slash, such as the two copies
     * of one gene.
     */
    public static final String MSG_LENS_GENOTYPE = en("message.cultivar.lens_genotype",
            "%s: %s / %s");
    /**
     * Indexed placeholders reorder the arguments. With arguments X, 4 and Y the text reads "X, Y
     * (growth 4/6)": the second argument sits inside the parentheses and the /6 is fixed text. A
     * translation may move the indices without any change to callers.
     */
    public static final String MSG_LENS_HEADER = en("message.cultivar.lens_header",
            "%1$s, %3$s (growth %2$s/6)");
    public static final String MSG_LENS_LINE = en("message.cultivar.lens_line", "%s: %s");
    public static final String MSG_LENS_NOT_CROP = en("message.cultivar.lens_not_crop",
            "Use the Hand Lens on a crop.");
    /**
     * Three placeholders for three flags in the order shown; yesNo() returns ready-made Yes/No
     * components that can fill them.
     */
    public static final String MSG_LENS_STATUS = en("message.cultivar.lens_status",
            "Pollinated: %s  Blighted: %s  Grafted: %s");
    public static final String MSG_MACHINE_LOADED = en("message.cultivar.machine_loaded",
            "Loaded %s");
    /**
     * Four arguments in order: a name, then the queued, finished and coolant figures.
     */
    public static final String MSG_MACHINE_STATUS = en("message.cultivar.machine_status",
            "%s: %s queued, %s finished, %s coolant");
    public static final String MSG_NOTEBOOK_EMPTY = en("message.cultivar.notebook_empty",
            "Your notebook is empty. Harvest seed from a plant to log its cross.");
    /**
     * Six placeholders filled strictly in order, so the day comes first and the resulting seed
     * last; a caller must pass all six or the later slots are left without a value.
     */
    public static final String MSG_NOTEBOOK_ENTRY = en("message.cultivar.notebook_entry",
            "Day %s, %s (%s): %s x %s gave %s");
    /**
     * Two arguments, current page then page count: 2 and 5 read "Cross log, page 2 of 5 (newest
     * first)".
     */
    public static final String MSG_NOTEBOOK_HEADER = en("message.cultivar.notebook_header",
            "Cross log, page %s of %s (newest first)");
    public static final String MSG_NOT_FLOWERING = en("message.cultivar.not_flowering",
            "This plant is not flowering.");
    public static final String MSG_NO_POLLEN = en("message.cultivar.no_pollen",
            "No pollen: this plant is bagged or grafted.");
    public static final String MSG_OILED = en("message.cultivar.oiled",
            "Oiled: double speed for %s seconds.");
    public static final String MSG_PEDIGREE_HEADER = en("message.cultivar.pedigree_header",
            "Pedigree of line #%s");
    public static final String MSG_PEDIGREE_NEED_PACKET = en("message.cultivar.pedigree_need_packet",
            "Hold a seed packet in your other hand to bind the sheet to its line.");
    /**
     * Five indexed placeholders, here used in their natural order; the explicit indices let a
     * translation reorder name, number, and the day without touching callers.
     */
    public static final String MSG_PEDIGREE_NODE = en("message.cultivar.pedigree_node",
            "%1$s#%2$s %3$s, %4$s, day %5$s");
    /**
     * Two plain placeholders around the hash: arguments A and 14 give "A#14 (no record)".
     */
    public static final String MSG_PEDIGREE_UNKNOWN = en("message.cultivar.pedigree_unknown",
            "%s#%s (no record)");
    public static final String MSG_POLLEN_APPLIED = en("message.cultivar.pollen_applied",
            "Pollinated the plant at %s with pollen from %s.");
    /**
     * Two arguments: the pollen's source name first, then the position text.
     */
    public static final String MSG_POLLEN_COLLECTED = en("message.cultivar.pollen_collected",
            "Collected %s pollen at %s.");
    public static final String MSG_POLLEN_DIMENSION = en("message.cultivar.pollen_dimension",
            "This pollen was collected in another dimension.");
    public static final String MSG_PORTAL_DISABLED = en("message.cultivar.portal_disabled",
            "Canopy portals are disabled on this server.");
    /**
     * The count of eight frames is written into the text, as it is in P_CANOPY_1_A and the
     * canopy_portal_frame guide entry; none of them takes it as an argument.
     */
    public static final String MSG_PORTAL_INCOMPLETE = en("message.cultivar.portal_incomplete",
            "The ring is incomplete: eight Canopy Portal Frames must surround an empty space.");
    public static final String MSG_PORTAL_OPENED = en("message.cultivar.portal_opened",
            "The way to the Canopy opens.");
    /**
     * Five arguments in order N, P, K, pH and moisture. The /7 is fixed text, as in JADE_MOISTURE,
     * so a different moisture range means editing both.
     */
    public static final String MSG_PROBE = en("message.cultivar.probe",
            "Soil: N %s  P %s  K %s  pH %s  moisture %s/7");
    public static final String MSG_PROBE_DEPLETED = en("message.cultivar.probe_depleted",
            "Depleted soil. Work Compost into it to bring it back.");
    public static final String MSG_PROBE_UNMANAGED = en("message.cultivar.probe_unmanaged",
            "Unmanaged soil: nothing to read. Plant a seed packet on farmland to manage it.");
    public static final String MSG_ROVER_DEPLOYED = en("message.cultivar.rover_deployed",
            "Soil Probe Rover deployed, heading %s.");
    /**
     * Five arguments: the reading count, then the four averages in the same N, P, K, pH order as
     * MSG_ROVER_READING.
     */
    public static final String MSG_ROVER_DONE = en("message.cultivar.rover_done",
            "Survey done: %s readings, average N %s  P %s  K %s  pH %s");
    public static final String MSG_ROVER_NO_SOIL = en("message.cultivar.rover_no_soil",
            "Step %s: no managed soil");
    /**
     * Five arguments: the step number, then N, P, K and pH. The step numbers appear in the same
     * slot as in MSG_ROVER_NO_SOIL.
     */
    public static final String MSG_ROVER_READING = en("message.cultivar.rover_reading",
            "Step %s: N %s  P %s  K %s  pH %s");
    public static final String MSG_SAME_PLANT = en("message.cultivar.same_plant",
            "This pollen came from this very plant.");
    public static final String MSG_SOIL_RESTORED = en("message.cultivar.soil_restored",
            "The soil is restored.");
    public static final String MSG_SPREADER_EMPTY = en("message.cultivar.spreader_empty",
            "The Nutrient Spreader is empty. Use an amendment on it to load it.");
    /**
     * Two arguments, the amendment then its count: Lime and 6 give "Spreading Lime x6".
     */
    public static final String MSG_SPREADER_STATUS = en("message.cultivar.spreader_status",
            "Spreading %s x%s");
    public static final String MSG_UNIT_CLEARED = en("message.cultivar.unit_cleared",
            "Planned cross cleared.");
    /**
     * One argument, the range in blocks; the limit itself is not stored in the text.
     */
    public static final String MSG_UNIT_OUT_OF_RANGE = en("message.cultivar.unit_out_of_range",
            "Too far: the plant must be within %s blocks of the unit.");
    public static final String MSG_UNIT_SOURCE = en("message.cultivar.unit_source",
            "Cross source set at %s. Bring pollen from the target plant next.");
    /**
     * Four arguments in order: state, fuel seconds, source, target. MSG_ACTIVE and MSG_IDLE are
     * plain keys that can fill the first.
     */
    public static final String MSG_UNIT_STATUS = en("message.cultivar.unit_status",
            "Pollination Unit: %s, fuel %s s, source %s, target %s");
    /**
     * One argument, the target's position text, matching MSG_UNIT_SOURCE, which sets the other end
     * of the planned cross.
     */
    public static final String MSG_UNIT_TARGET = en("message.cultivar.unit_target",
            "Cross target set at %s. A drone makes the cross once both plants flower.");
    public static final String MSG_WRONG_SPECIES = en("message.cultivar.wrong_species",
            "This pollen is from another species.");

    // ---- Item tooltips.
    public static final String TIP_AMENDMENT = en("tooltip.cultivar.amendment",
            "Use on a crop to treat the soil beneath it.");
    public static final String TIP_BLANK_CARD = en("tooltip.cultivar.blank_card",
            "Blank. A Genome Lab prints onto it.");
    public static final String TIP_BRUSH_EMPTY = en("tooltip.cultivar.brush_empty",
            "Use on a flowering plant to collect its pollen.");
    public static final String TIP_CANOPY_KEY = en("tooltip.cultivar.canopy_key",
            "Use on a ring of Canopy Portal Frames.");
    public static final String TIP_CARD_OPEN = en("tooltip.cultivar.card_open",
            "Use to read the card");
    public static final String TIP_CARD_SPECIES = en("tooltip.cultivar.card_species",
            "Species: %s");
    public static final String TIP_CARD_STRAIN = en("tooltip.cultivar.card_strain",
            "Blight strain: %s");
    /**
     * Three arguments in order: what the item was certified for, its score, and a third value such
     * as a ribbon name.
     */
    public static final String TIP_CERTIFIED = en("tooltip.cultivar.certified",
            "Certified for %s: score %s, %s");
    public static final String TIP_CERTIFIED_RECORD = en("tooltip.cultivar.certified_record",
            "Species record!");
    /**
     * The default key letter is written into the text, while MANUAL_KEY and HINT_FOOTER take the
     * bound key as an argument and so follow a rebinding.
     */
    public static final String TIP_FIELD_MANUAL = en("tooltip.cultivar.field_manual",
            "Use to read. Its key (J unless you changed it) opens it too.");
    public static final String TIP_GENOME_CODE = en("tooltip.cultivar.genome_code", "Code %s");
    public static final String TIP_GENOME_UNREAD = en("tooltip.cultivar.genome_unread",
            "Genome sealed: a Genome Lab reads it onto a card.");
    public static final String TIP_GRADE = en("tooltip.cultivar.grade", "Grade: %s");
    public static final String TIP_HAND_LENS = en("tooltip.cultivar.hand_lens",
            "Use on a crop to read its traits.");
    public static final String TIP_KNIFE_EMPTY = en("tooltip.cultivar.knife_empty",
            "Use on a mature plant to mark the rootstock.");
    public static final String TIP_KNIFE_ROOT = en("tooltip.cultivar.knife_root",
            "Rootstock marked at %s");
    public static final String TIP_LINEAGE = en("tooltip.cultivar.lineage", "Line #%s");
    /**
     * The figure 8 is fixed here, whereas JEI_MUTAGEN_NOTE takes the treatments per vial as an
     * argument, so the two can disagree if only one is changed.
     */
    public static final String TIP_MUTAGEN = en("tooltip.cultivar.mutagen",
            "Charges a Mutagen Chamber for 8 treatments.");
    public static final String TIP_NOTEBOOK = en("tooltip.cultivar.notebook",
            "Use to read your cross log. Sneak-use to turn the page.");
    public static final String TIP_PEDIGREE_EMPTY = en("tooltip.cultivar.pedigree_empty",
            "Use with a seed packet in your other hand to bind it to that line.");
    public static final String TIP_PEDIGREE_LINE = en("tooltip.cultivar.pedigree_line",
            "Line #%s. Use to print its ancestry.");
    public static final String TIP_POLLEN = en("tooltip.cultivar.pollen",
            "Carrying %s pollen from %s");
    /**
     * The "three or more foods" rule is spelled out here and again in JEI_RATION_NOTE_2 and
     * P_PROC_3_A, none of them through an argument.
     */
    public static final String TIP_RATION_EMPTY = en("tooltip.cultivar.ration_empty",
            "Packed from Linen Canvas and three or more foods.");
    public static final String TIP_RATION_STRENGTH = en("tooltip.cultivar.ration_strength",
            "Strength %s");
    /**
     * The prompt that goes with the Guide details, which are shown only while Shift is held.
     */
    public static final String TIP_SHIFT = en("tooltip.cultivar.shift", "Hold Shift for details");
    public static final String TIP_SOIL_PROBE = en("tooltip.cultivar.soil_probe",
            "Use on soil to read it. Sneak-use on a block top to send out a rover.");
    public static final String TIP_STRAIN = en("tooltip.cultivar.strain", "Strain: %s");
    public static final String TIP_TRIAL_NUMBER = en("tooltip.cultivar.trial_number", "Plot #%s");
    public static final String TIP_TRUE_BREEDING = en("tooltip.cultivar.true_breeding",
            "True-breeding");
    public static final String TIP_TUBER_FIXER = en("tooltip.cultivar.tuber_fixer",
            "Nitrogen fixer: gives nitrogen back to the soil.");
    /**
     * No placeholder; the genome-setting rule is stated in fixed words, as is
     * UI_HUD_UNSAMPLED_HINT for crops.
     */
    public static final String TIP_UNSET_GENOME = en("tooltip.cultivar.unset_genome",
            "No genome yet: one is set when the packet is carried or planted.");
    public static final String TIP_WILD_SPECIES = en("tooltip.cultivar.wild_species", "Wild %s");

    // ---- Screen, HUD and diagram text.
    public static final String UI_BADGE_WILD = en("gui.cultivar.badge_wild", "Wild");
    public static final String UI_INPUT = en("gui.cultivar.input", "Input");
    public static final String UI_OUTPUT = en("gui.cultivar.output", "Output");
    public static final String UI_ETA = en("gui.cultivar.eta", "%s s");
    public static final String UI_PAPER_COST = en("gui.cultivar.paper_cost", "1 paper per card");
    /**
     * A doubled percent sign is the formatter's escape for one literal percent sign: an argument
     * of 80 shows "Favourability 80%". Every percent sign in a translation string must be doubled
     * this way, even where no placeholder is present.
     */
    public static final String UI_FAVOURABILITY = en("gui.cultivar.favourability",
            "Favourability %s%%");
    public static final String UI_PROFILE_SCORE = en("gui.cultivar.profile_score",
            "Genetic quality");
    public static final String UI_LEGEND_GENOTYPE = en("gui.cultivar.legend_genotype",
            "Bright: expressed   Dim: hidden   Blue edge: codominant   Arrow: the dominant copy");
    public static final String UI_SELF_CLONAL = en("gui.cultivar.self_clonal",
            "A plant homozygous at every gene breeds true: its selfed seed are copies of it.");
    public static final String UI_SEARCH = en("gui.cultivar.search", "Search");
    public static final String UI_SEARCH_HINT = en("gui.cultivar.search_hint",
            "name, species or line");
    public static final String UI_NO_MATCH = en("gui.cultivar.no_match", "No line matches");
    /**
     * Three arguments in order: a name, the line number after the hash, and a day.
     */
    public static final String UI_LINE_META = en("gui.cultivar.line_meta", "%s, line #%s, day %s");
    public static final String UI_STORED_DAY = en("gui.cultivar.stored_day", "Stored on day %s");
    public static final String UI_COPY_NEEDS_PAPER = en("gui.cultivar.copy_needs_paper",
            "A copy needs %s paper");
    public static final String UI_DISCARD = en("gui.cultivar.discard", "Discard this line");
    /**
     * The second prompt of a two-click discard; UI_DISCARD is the first.
     */
    public static final String UI_DISCARD_CONFIRM = en("gui.cultivar.discard_confirm",
            "Click again to discard it for good");
    public static final String UI_MUTATE = en("gui.cultivar.mutate", "Mutated %s");
    public static final String UI_UNCHANGED = en("gui.cultivar.unchanged", "Unchanged %s");
    public static final String UI_DESTROYED = en("gui.cultivar.destroyed", "Destroyed %s");
    public static final String UI_OUTCOMES = en("gui.cultivar.outcomes", "Outcomes per seed");
    public static final String UI_OUTCOME_NOTE = en("gui.cultivar.outcome_note",
            "A mutated seed has one allele copy changed to an allele mutation can make.");
    public static final String UI_GAUGE_CHARGE = en("gui.cultivar.gauge_charge", "Charge");
    public static final String UI_GAUGE_CURE = en("gui.cultivar.gauge_cure", "Cure");
    public static final String UI_COMPOST_BLOCKED = en("gui.cultivar.compost_blocked",
            "Output full");
    /**
     * One argument, the charge still missing: 30 gives "Needs 30 more charge".
     */
    public static final String UI_COMPOST_NEEDS = en("gui.cultivar.compost_needs",
            "Needs %s more charge");
    public static final String UI_COMPOST_NEXT = en("gui.cultivar.compost_next", "Compost in %s s");
    public static final String UI_TEMPERATURE = en("gui.cultivar.temperature", "temperature");
    public static final String UI_HUMIDITY = en("gui.cultivar.humidity", "humidity");
    /**
     * One argument plus the escaped percent sign: 60 gives "Target 60%".
     */
    public static final String UI_HUMIDITY_TARGET = en("gui.cultivar.humidity_target",
            "Target %s%%");
    public static final String UI_SETPOINT = en("gui.cultivar.setpoint", "setpoint");
    /**
     * The coarse step of 0.5 is written into the text rather than passed in.
     */
    public static final String UI_SHIFT_COARSE = en("gui.cultivar.shift_coarse",
            "Shift: steps of 0.5");
    public static final String UI_HISTORY_TEMP = en("gui.cultivar.history_temp",
            "Temperature history");
    public static final String UI_HISTORY_HUMIDITY = en("gui.cultivar.history_humidity",
            "Humidity history");
    public static final String UI_HISTORY_NOTE = en("gui.cultivar.history_note",
            "Sampled while this screen is open.");
    public static final String UI_SEALED = en("gui.cultivar.sealed", "Sealed");
    public static final String UI_BREACH = en("gui.cultivar.breach", "Breach!");
    /**
     * Two arguments, used then maximum volume: 40 and 128 give "40 / 128 blocks".
     * UI_VOLUME_UNSEALED takes only the maximum.
     */
    public static final String UI_VOLUME = en("gui.cultivar.volume", "%s / %s blocks");
    public static final String UI_VOLUME_UNSEALED = en("gui.cultivar.volume_unsealed",
            "open (max %s blocks)");
    public static final String UI_LIGHT = en("gui.cultivar.light", "Light");
    public static final String UI_INSULATION = en("gui.cultivar.insulation", "insulation");

    public static final String UI_TAB_GENOTYPE = en("gui.cultivar.tab_genotype", "Genotype");
    public static final String UI_TAB_PROFILE = en("gui.cultivar.tab_profile", "Profile");
    public static final String UI_TAB_CROSS = en("gui.cultivar.tab_cross", "Cross");
    public static final String UI_STAT_HETERO = en("gui.cultivar.stat_hetero",
            "Heterozygous genes");
    public static final String UI_STAT_WILD = en("gui.cultivar.stat_wild", "Wild alleles");
    public static final String UI_STAT_MUTANT = en("gui.cultivar.stat_mutant",
            "Mutation-only alleles");
    /**
     * A label only; the chance itself is formatted elsewhere and placed next to it.
     */
    public static final String UI_STAT_MUTATION = en("gui.cultivar.stat_mutation",
            "Seed mutation chance");
    public static final String UI_STAT_MUTATION_NOTE = en("gui.cultivar.stat_mutation_note",
            "Chance that a seed carries at least one new mutation.");
    public static final String UI_STAT_HIDDEN = en("gui.cultivar.stat_hidden", "Hidden alleles");
    /**
     * One argument, the partner's line number after the hash.
     */
    public static final String UI_CROSS_PARTNER = en("gui.cultivar.cross_partner",
            "Crossed with line #%s");
    public static final String UI_CROSS_SIBLING = en("gui.cultivar.cross_sibling",
            "Selfed: no partner card in your other hand");
    public static final String UI_CROSS_HINT = en("gui.cultivar.cross_hint",
            "Hold a card of the same species in your other hand to cross with it.");
    public static final String UI_CROSS_FIXED = en("gui.cultivar.cross_fixed", "fixed");
    public static final String UI_CROSS_SEGREGATES = en("gui.cultivar.cross_segregates",
            "segregates");
    public static final String UI_CROSS_MOTHER = en("gui.cultivar.cross_mother", "Seed parent");
    public static final String UI_CROSS_FATHER = en("gui.cultivar.cross_father", "Pollen parent");
    public static final String UI_CROSS_OFFSPRING = en("gui.cultivar.cross_offspring", "Offspring");
    public static final String UI_CROSS_PARENTS = en("gui.cultivar.cross_parents", "Parents");
    public static final String UI_CROSS_THIS = en("gui.cultivar.cross_this", "This");
    public static final String UI_CROSS_POLLEN = en("gui.cultivar.cross_pollen", "Pollen");
    public static final String UI_CROSS_ODDS = en("gui.cultivar.cross_odds", "Odds");
    public static final String UI_CROSS_HOMOZYGOUS_GENE = en("gui.cultivar.cross_homozygous_gene",
            "Pure at this gene");
    public static final String UI_CROSS_PURE_ALL = en("gui.cultivar.cross_pure_all",
            "Pure at every gene");
    public static final String UI_CROSS_MEAN_FAV = en("gui.cultivar.cross_mean_fav",
            "Mean favourability");
    public static final String UI_CROSS_GENE_FAV = en("gui.cultivar.cross_gene_fav",
            "This gene's favourability");
    /**
     * The text states that the odds ignore new mutations; it carries no figure of its own.
     */
    public static final String UI_CROSS_EXACT = en("gui.cultivar.cross_exact",
            "Exact odds from the alleles; new mutations not counted.");
    public static final String UI_STRAIN_REPORT = en("gui.cultivar.strain_report", "Strain report");
    public static final String UI_STRAIN_BEHAVIOUR = en("gui.cultivar.strain_behaviour",
            "Behaviour");
    public static final String UI_STRAIN_TRANSMISSION = en("gui.cultivar.strain_transmission",
            "spread");
    public static final String UI_STRAIN_LETHAL = en("gui.cultivar.strain_lethal",
            "Blight ticks to kill");
    public static final String UI_STRAIN_SPONTANEOUS = en("gui.cultivar.strain_spontaneous",
            "Spontaneous outbreaks");
    public static final String UI_STRAIN_HOSTS = en("gui.cultivar.strain_hosts", "Hosts");
    public static final String UI_STRAIN_NOTE = en("gui.cultivar.strain_note",
            "Burn infected plants, screen your fields, and breed in an allele that defeats it.");

    public static final String UI_LAB_INSERT = en("gui.cultivar.lab_insert", "Insert a sample");
    public static final String UI_LAB_PAPER = en("gui.cultivar.lab_paper", "Needs paper");
    public static final String UI_LAB_COMPLETE = en("gui.cultivar.lab_complete", "Card printed");
    public static final String UI_LAB_SEQUENCING = en("gui.cultivar.lab_sequencing",
            "Sequencing...");
    public static final String UI_LAB_ASSAY = en("gui.cultivar.lab_assay", "Assaying strain...");

    public static final String UI_GE_PACKET = en("gui.cultivar.ge_packet", "Packet");
    public static final String UI_GE_REAGENT = en("gui.cultivar.ge_reagent", "Reagent");
    public static final String UI_GE_RESULT = en("gui.cultivar.ge_result", "Result");
    /**
     * Two arguments, index then total: 3 and 8 give "gene 3 of 8".
     */
    public static final String UI_GE_GENE = en("gui.cultivar.ge_gene", "gene %s of %s");
    public static final String UI_GE_COPY_1 = en("gui.cultivar.ge_copy_1", "Copy 1");
    public static final String UI_GE_COPY_2 = en("gui.cultivar.ge_copy_2", "Copy 2");
    public static final String UI_GE_NO_PACKET = en("gui.cultivar.ge_no_packet", "no packet");
    public static final String UI_GE_SWITCH_COPY = en("gui.cultivar.ge_switch_copy",
            "Click to edit this copy instead");
    public static final String UI_GE_REPLACE = en("gui.cultivar.ge_replace", "Replace with");
    public static final String UI_GE_LOCKED = en("gui.cultivar.ge_locked", "Locked");
    public static final String UI_GE_LOCKED_HELP = en("gui.cultivar.ge_locked_help",
            "Read a genome card that carries this allele to record it in your Atlas.");
    public static final String UI_GE_VALUE = en("gui.cultivar.ge_value", "Value %s");
    public static final String UI_GE_DOMINANCE = en("gui.cultivar.ge_dominance", "Dominance %s");
    /**
     * Two arguments, recorded then total, in the same shape as UI_VOLUME.
     */
    public static final String UI_GE_ATLAS = en("gui.cultivar.ge_atlas", "Atlas %s/%s");
    public static final String UI_GE_ATLAS_HELP = en("gui.cultivar.ge_atlas_help",
            "Alleles recorded in your Allele Atlas. Only these can be written.");
    public static final String UI_GE_EDIT = en("gui.cultivar.ge_edit", "Edit");
    public static final String UI_GE_HINT = en("gui.cultivar.ge_hint",
            "Insert a seed packet to begin.");

    public static final String UI_HUD_FLOWERING = en("gui.cultivar.hud_flowering", "Flowering");
    public static final String UI_HUD_POLLINATED = en("gui.cultivar.hud_pollinated", "Pollinated");
    public static final String UI_HUD_BAGGED = en("gui.cultivar.hud_bagged", "Bagged");
    public static final String UI_HUD_GRAFTED = en("gui.cultivar.hud_grafted", "Grafted");
    /**
     * One argument, such as a strain name: "Blight: " followed by it.
     */
    public static final String UI_HUD_BLIGHTED = en("gui.cultivar.hud_blighted", "Blight: %s");
    public static final String UI_HUD_UNSAMPLED = en("gui.cultivar.hud_unsampled", "No genome yet");
    /**
     * Pairs with UI_HUD_UNSAMPLED as its second line.
     */
    public static final String UI_HUD_UNSAMPLED_HINT = en("gui.cultivar.hud_unsampled_hint",
            "One is set the first time the plant grows.");
    public static final String UI_HUD_GENOTYPE = en("gui.cultivar.hud_genotype", "Genotype");
    public static final String UI_HUD_TRAITS = en("gui.cultivar.hud_traits", "Traits");
    public static final String UI_HUD_CEILING = en("gui.cultivar.hud_ceiling",
            "Best grade possible");
    public static final String UI_HUD_SOIL = en("gui.cultivar.hud_soil", "Soil");
    public static final String UI_HUD_MOISTURE = en("gui.cultivar.hud_moisture", "Moisture");
    public static final String UI_HUD_EXHAUSTED = en("gui.cultivar.hud_exhausted",
            "Soil exhausted!");

    public static final String UI_EX_CRATE = en("gui.cultivar.ex_crate", "Crate");
    public static final String UI_EX_PAYOUT = en("gui.cultivar.ex_payout", "Payout");
    public static final String UI_EX_PRODUCE = en("gui.cultivar.ex_produce", "Produce");
    public static final String UI_EX_GOODS = en("gui.cultivar.ex_goods", "Goods");
    public static final String UI_EX_HEADER_C = en("gui.cultivar.ex_header_c", "C");
    public static final String UI_EX_HEADER_PRIME = en("gui.cultivar.ex_header_prime", "Prime");
    public static final String UI_EX_DEMAND = en("gui.cultivar.ex_demand", "Demand %s%%");
    /**
     * Four arguments, one per grade, in rising order C, B, A, Prime, matching the four grade keys
     * registered in the static block below.
     */
    public static final String UI_EX_GRADES = en("gui.cultivar.ex_grades",
            "C %s  B %s  A %s  Prime %s");
    /**
     * One argument, the rounded estimate in emeralds.
     */
    public static final String UI_EX_ESTIMATE = en("gui.cultivar.ex_estimate", "About %s emeralds");
    public static final String UI_EX_DAWN = en("gui.cultivar.ex_dawn", "Sold at dawn, in %s");
    public static final String UI_EX_LAST = en("gui.cultivar.ex_last",
            "Last sale: %s items for %s emeralds");

    public static final String UI_CB_DELIVER = en("gui.cultivar.cb_deliver", "Deliver");
    public static final String UI_CB_BUY = en("gui.cultivar.cb_buy", "Buy");
    public static final String UI_CB_DELIVERY = en("gui.cultivar.cb_delivery", "Hand in");
    public static final String UI_CB_PAYMENT = en("gui.cultivar.cb_payment", "Emeralds");
    public static final String UI_CB_TAB_CONTRACTS = en("gui.cultivar.cb_tab_contracts",
            "Contracts");
    public static final String UI_CB_TAB_SUPPLIES = en("gui.cultivar.cb_tab_supplies", "Supplies");
    public static final String UI_CB_REPUTATION = en("gui.cultivar.cb_reputation",
            "Reputation %s, rank %s");
    /**
     * The figures 1 per contract and 4 per rank are fixed words, not arguments; with those figures
     * 9 fulfilled contracts would mean 9 reputation, two full steps of 4. The text has to be
     * edited if those rules change.
     */
    public static final String UI_CB_TIER_HELP = en("gui.cultivar.cb_tier_help",
            "Every fulfilled contract adds 1 reputation. Each 4 reputation raises your rank, for " +
            "harder contracts and more supplies.");
    public static final String UI_CB_DISCARD_HELP = en("gui.cultivar.cb_discard_help",
            "Discard this contract for 1 emerald from the payment slot.");
    public static final String UI_CB_EMPTY = en("gui.cultivar.cb_empty",
            "A new contract is posted at dawn");
    public static final String UI_CB_KIND_PRODUCE = en("gui.cultivar.cb_kind_produce", "Produce");
    public static final String UI_CB_KIND_TRAIT = en("gui.cultivar.cb_kind_trait", "Trait");
    public static final String UI_CB_KIND_ALLELE = en("gui.cultivar.cb_kind_allele", "Allele");
    /**
     * A key whose whole text is one placeholder; it lets a translation add words around the value,
     * as UI_CB_PRICE does for prices.
     */
    public static final String UI_CB_REWARD = en("gui.cultivar.cb_reward", "%s");
    public static final String UI_CB_HELP_PRODUCE = en("gui.cultivar.cb_help_produce",
            "Hand in produce of this species at the grade or better. Part deliveries count.");
    public static final String UI_CB_HELP_TRAIT = en("gui.cultivar.cb_help_trait",
            "Hand in a seed packet of this species whose expressed trait meets the target.");
    public static final String UI_CB_HELP_ALLELE = en("gui.cultivar.cb_help_allele",
            "Hand in a seed packet of this species that carries the allele.");
    public static final String UI_CB_LOCKED = en("gui.cultivar.cb_locked", "Needs rank %s");
    public static final String UI_CB_PRICE = en("gui.cultivar.cb_price", "%s");

    public static final String UI_PS_INPUT = en("gui.cultivar.ps_input", "Input");
    public static final String UI_PS_OUTPUT = en("gui.cultivar.ps_output", "Output");
    /**
     * Four arguments read as count, thing, count, thing: 2, A, 1 and B give "2 × A → 1 × B".
     */
    public static final String UI_PS_MAKES = en("gui.cultivar.ps_makes", "%s × %s → %s × %s");
    public static final String UI_PS_IDLE = en("gui.cultivar.ps_idle", "Insert produce");
    public static final String UI_PS_NO_RECIPE = en("gui.cultivar.ps_no_recipe",
            "Nothing to make from this");
    public static final String UI_PS_GRADE_KEPT = en("gui.cultivar.ps_grade_kept", "Grade %s kept");
    public static final String UI_PS_UNGRADED = en("gui.cultivar.ps_ungraded", "Ungraded");
    /**
     * One argument in seconds; UI_PS_NOT_OILED is the text with no timer.
     */
    public static final String UI_PS_OILED = en("gui.cultivar.ps_oiled", "Oiled: %s s");
    public static final String UI_PS_NOT_OILED = en("gui.cultivar.ps_not_oiled", "Not oiled");
    public static final String UI_PS_OIL_HELP = en("gui.cultivar.ps_oil_help",
            "Sneak-use Soy Oil on the station to run it at double speed for a while.");
    public static final String UI_PS_HELP_1 = en("gui.cultivar.ps_help_1",
            "Put produce in the input.");
    public static final String UI_PS_HELP_2 = en("gui.cultivar.ps_help_2",
            "It is pressed, milled or pickled into goods.");
    public static final String UI_PS_HELP_3 = en("gui.cultivar.ps_help_3",
            "The goods keep the produce's grade.");

    public static final String UI_SB_JUDGE = en("gui.cultivar.sb_judge", "Judge");
    public static final String UI_SB_ENTRY = en("gui.cultivar.sb_entry", "Entry");
    public static final String UI_SB_PAPER = en("gui.cultivar.sb_paper", "Paper (%s)");
    public static final String UI_SB_CERTIFIED = en("gui.cultivar.sb_certified", "Certified");
    public static final String UI_SB_RIBBON = en("gui.cultivar.sb_ribbon", "Ribbon");
    public static final String UI_SB_EMPTY = en("gui.cultivar.sb_empty", "no entry");
    /**
     * The bonus of 8 is fixed here, while JEI_BENCH_NOTE_2 takes it as an argument.
     */
    public static final String UI_SB_SCALE = en("gui.cultivar.sb_scale",
            "Score out of 100: genetics, plus 8 for a true-breeding line.");
    /**
     * Three thresholds passed in order bronze, silver, gold. P_MASTERY_3_A, the ribbon guide
     * entries and the show_bench entry write 55, 70 and 85 as fixed words instead.
     */
    public static final String UI_SB_THRESHOLDS = en("gui.cultivar.sb_thresholds",
            "Bronze %s, Silver %s, Gold %s");
    public static final String UI_SB_BREAKDOWN = en("gui.cultivar.sb_breakdown", "Breakdown");
    public static final String UI_SB_GENETIC = en("gui.cultivar.sb_genetic", "Genetics");
    public static final String UI_SB_TRUE = en("gui.cultivar.sb_true", "True-breeding");
    public static final String UI_SB_TOTAL = en("gui.cultivar.sb_total", "Score");
    /**
     * One argument, the points still needed; UI_SB_TOP is the text shown once no higher ribbon
     * remains.
     */
    public static final String UI_SB_NEXT = en("gui.cultivar.sb_next", "%s to the next ribbon");
    public static final String UI_SB_TOP = en("gui.cultivar.sb_top", "Gold standard");
    public static final String UI_SB_HOW_1 = en("gui.cultivar.sb_how_1", "Insert a seed packet");
    public static final String UI_SB_HOW_2 = en("gui.cultivar.sb_how_2",
            "and paper, then press Judge");
    public static final String UI_SB_HOW_3 = en("gui.cultivar.sb_how_3",
            "for a certificate and a ribbon.");
    public static final String UI_SB_LAST = en("gui.cultivar.sb_last", "LAST CERTIFICATE");
    public static final String UI_SB_SLIP_SCORE = en("gui.cultivar.sb_slip_score", "Score %s");
    /**
     * Two arguments: a name, then the day.
     */
    public static final String UI_SB_SLIP_BY = en("gui.cultivar.sb_slip_by", "%s, day %s");
    public static final String UI_SB_NONE_YET = en("gui.cultivar.sb_none_yet", "none issued yet");
    public static final String UI_SB_RECORD_HELP = en("gui.cultivar.sb_record_help",
            "The best score for each species is the world record. Setting one pays emeralds.");

    // ---- Screen labels.
    public static final String LABEL_ALLELE_A = en("gui.cultivar.label.allele_a", "Allele 1");
    public static final String LABEL_ALLELE_B = en("gui.cultivar.label.allele_b", "Allele 2");
    public static final String LABEL_CARD = en("gui.cultivar.label.card", "Card");
    /**
     * The /100 is fixed text, whereas JADE_CHARGE takes both the charge and the full mark as
     * arguments.
     */
    public static final String LABEL_CHARGE = en("gui.cultivar.label.charge", "Charge %s/100");
    public static final String LABEL_COST = en("gui.cultivar.label.cost", "Copy for %s paper");
    public static final String LABEL_DEPOSIT = en("gui.cultivar.label.deposit", "Deposit");
    public static final String LABEL_GENE = en("gui.cultivar.label.gene", "Gene");
    /**
     * Two arguments, stored then capacity, the same order as JADE_LINES.
     */
    public static final String LABEL_LINES = en("gui.cultivar.label.lines", "%s/%s lines");
    public static final String LABEL_MOISTURE = en("gui.cultivar.label.moisture", "Humidity %s%%");
    public static final String LABEL_NO_LINES = en("gui.cultivar.label.no_lines",
            "No lines stored yet");
    public static final String LABEL_PAPER = en("gui.cultivar.label.paper", "Paper");
    public static final String LABEL_RECOMPUTE = en("gui.cultivar.label.recompute", "Rescan");
    public static final String LABEL_SAMPLE = en("gui.cultivar.label.sample", "Sample");
    public static final String LABEL_SEGREGATING = en("gui.cultivar.label.segregating",
            "Segregating");
    public static final String LABEL_STRAIN_DEFEATED = en("gui.cultivar.label.strain_defeated",
            "Defeated by");
    public static final String LABEL_TRUE_BREEDING = en("gui.cultivar.label.true_breeding",
            "True-breeding");
    public static final String LABEL_VALUE = en("gui.cultivar.label.value", "Value");
    /**
     * The same English as JADE_VIAL under a different key; both are accepted because en() checks
     * keys only, and a translation may word them differently.
     */
    public static final String LABEL_VIAL = en("gui.cultivar.label.vial", "Vial: %s uses");
    public static final String LABEL_WITHDRAW = en("gui.cultivar.label.withdraw", "Copy out");

    // ---- Menu titles.
    public static final String SCREEN_CLIMATE = en("container.cultivar.climate",
            "Climate Controller");
    public static final String SCREEN_COMPOST = en("container.cultivar.compost", "Compost Bin");
    public static final String SCREEN_CONTRACTS = en("container.cultivar.contracts",
            "Contract Board");
    public static final String SCREEN_EXCHANGE = en("container.cultivar.exchange",
            "Produce Exchange");
    public static final String SCREEN_GENE_EDITOR = en("container.cultivar.gene_editor",
            "Gene Editor");
    public static final String SCREEN_GENOME_CARD = en("container.cultivar.genome_card",
            "Genome Card");
    public static final String SCREEN_GENOME_LAB = en("container.cultivar.genome_lab",
            "Genome Lab");
    public static final String SCREEN_MUTAGEN = en("container.cultivar.mutagen", "Mutagen Chamber");
    public static final String SCREEN_PROCESSING = en("container.cultivar.processing",
            "Processing Station");
    public static final String SCREEN_SEED_BANK = en("container.cultivar.seed_bank", "Seed Bank");
    public static final String SCREEN_SHOW_BENCH = en("container.cultivar.show_bench",
            "Show Bench");

    // ---- Floating readouts over the Climate Controller.
    public static final String READOUT_SEALED = en("gui.cultivar.readout.sealed",
            "Sealed, %s blocks");
    public static final String READOUT_UNSEALED = en("gui.cultivar.readout.unsealed", "Unsealed");
    /**
     * Two arguments: the current temperature, then the setpoint in the parentheses.
     */
    public static final String READOUT_TEMP = en("gui.cultivar.readout.temp", "Temp %s (set %s)");
    /**
     * Two arguments with an escaped percent sign after the first: 55 and 12 give "Humidity 55%,
     * light 12".
     */
    public static final String READOUT_HUMIDITY = en("gui.cultivar.readout.humidity",
            "Humidity %s%%, light %s");

    // ---- Jade block tooltips.
    public static final String JADE_BURNS = en("jade.cultivar.burns", "Burns left: %s");
    /**
     * Two arguments, current then full charge.
     */
    public static final String JADE_CHARGE = en("jade.cultivar.charge", "Charge %s/%s");
    public static final String JADE_COOLANT = en("jade.cultivar.coolant", "Coolant: %s");
    /**
     * Two arguments: item count, then the estimated emeralds.
     */
    public static final String JADE_CRATE = en("jade.cultivar.crate",
            "Crate: %s items, about %s emeralds at dawn");
    public static final String JADE_CRATE_EMPTY = en("jade.cultivar.crate_empty", "Crate empty");
    public static final String JADE_EDITING = en("jade.cultivar.editing", "Editing %s");
    public static final String JADE_EMPTY = en("jade.cultivar.empty", "Empty");
    public static final String JADE_LAST_CERT = en("jade.cultivar.last_cert",
            "Last certified: %s, score %s");
    public static final String JADE_LENS_HINT = en("jade.cultivar.lens_hint",
            "A Hand Lens reads its genes");
    /**
     * One argument; the limit names registered by limit() in the static block below can fill it,
     * giving for example "Held back by cold".
     */
    public static final String JADE_LIMITED = en("jade.cultivar.limited", "Held back by %s");
    public static final String JADE_LINES = en("jade.cultivar.lines", "Lines: %s/%s");
    public static final String JADE_LOADED = en("jade.cultivar.loaded", "Loaded: %s × %s");
    /**
     * The /7 is fixed text, as in MSG_PROBE.
     */
    public static final String JADE_MOISTURE = en("jade.cultivar.moisture", "Moisture %s/7");
    public static final String JADE_ORDERS = en("jade.cultivar.orders", "Open contracts: %s");
    /**
     * Three arguments: volume, temperature, then the setpoint.
     */
    public static final String JADE_SEALED = en("jade.cultivar.sealed",
            "Sealed: %s blocks, temperature %s (set %s)");
    public static final String JADE_SOIL_EXHAUSTED = en("jade.cultivar.soil_exhausted",
            "Soil exhausted");
    public static final String JADE_SOIL_LOW = en("jade.cultivar.soil_low", "Soil running low");
    /**
     * Three arguments in order: the stage number, the stage count and a name such as one from
     * stage().
     */
    public static final String JADE_STAGE = en("jade.cultivar.stage", "Stage %s/%s: %s");
    /**
     * The /6 is fixed text; only the current stress is passed.
     */
    public static final String JADE_STRESS = en("jade.cultivar.stress", "Stress %s/6");
    public static final String JADE_UNIT_ACTIVE = en("jade.cultivar.unit_active",
            "Active, %s s of fuel");
    public static final String JADE_UNIT_IDLE = en("jade.cultivar.unit_idle", "Idle");
    public static final String JADE_VIAL = en("jade.cultivar.vial", "Vial: %s uses");

    // ---- JEI categories and notes.
    public static final String JEI_BENCH_NOTE_1 = en("jei.cultivar.bench_note_1",
            "Judges a seed packet's genes and certifies it.");
    public static final String JEI_BENCH_NOTE_2 = en("jei.cultivar.bench_note_2",
            "True-breeding lines score +%s.");
    public static final String JEI_BURN_NOTE_1 = en("jei.cultivar.burn_note_1",
            "Each fuel item gives %s burns.");
    public static final String JEI_BURN_NOTE_2 = en("jei.cultivar.burn_note_2",
            "Burns blighted plants within %s blocks, one per burn, and keeps a sample of the " +
            "strain.");
    public static final String JEI_BURN_PAN = en("jei.cultivar.burn_pan", "Burn Pan");
    public static final String JEI_COMPOSTING = en("jei.cultivar.composting", "Composting");
    /**
     * Two arguments, the recipe's charge then the full charge: 25 and 100 give "Adds 25 of the 100
     * charge a Compost needs".
     */
    public static final String JEI_COMPOST_CHARGE = en("jei.cultivar.compost_charge",
            "Adds %s of the %s charge a Compost needs");
    public static final String JEI_EDITOR_NOTE_1 = en("jei.cultivar.editor_note_1",
            "Rewrites one allele copy of a seed packet's genome.");
    public static final String JEI_EDITOR_NOTE_2 = en("jei.cultivar.editor_note_2",
            "Only alleles recorded in your Allele Atlas can be written.");
    public static final String JEI_GENOME_LAB = en("jei.cultivar.genome_lab", "Genome Lab");
    public static final String JEI_GRADE_KEPT = en("jei.cultivar.grade_kept",
            "The goods keep the produce's grade.");
    public static final String JEI_LAB_KEPT = en("jei.cultivar.lab_kept",
            "The sample comes back; one paper is used.");
    public static final String JEI_LAB_SEED = en("jei.cultivar.lab_seed",
            "Reads a seed's genome onto a Genome Card.");
    public static final String JEI_LAB_STRAIN = en("jei.cultivar.lab_strain",
            "Assays a blight sample's strain onto a Genome Card.");
    /**
     * The quarter-a-day recovery is fixed wording, with no argument to keep it in step with the
     * market's own figure.
     */
    public static final String JEI_MARKET_NOTE = en("jei.cultivar.market_note",
            "Sold at dawn. Each sale lowers the price; demand recovers by a quarter each day.");
    public static final String JEI_MUTAGEN = en("jei.cultivar.mutagen", "Mutagen Chamber");
    /**
     * Two arguments: seeds per vial, then seconds per seed.
     */
    public static final String JEI_MUTAGEN_NOTE = en("jei.cultivar.mutagen_note",
            "One vial treats %s seeds, %s s each.");
    /**
     * Three chances in the order mutated, destroyed, unchanged, the same three outcomes as
     * UI_MUTATE, UI_DESTROYED and UI_UNCHANGED.
     */
    public static final String JEI_MUTATION_ODDS = en("jei.cultivar.mutation_odds",
            "Mutated %s, destroyed %s, unchanged %s");
    public static final String JEI_PROCESSING_TIME = en("jei.cultivar.processing_time", "%s s");
    public static final String JEI_RATION = en("jei.cultivar.ration", "Ration Pack");
    /**
     * One argument, the strength value, placed before the colon.
     */
    public static final String JEI_RATION_NOTE_1 = en("jei.cultivar.ration_note_1",
            "Strength %s: more species and better grades make it stronger.");
    public static final String JEI_RATION_NOTE_2 = en("jei.cultivar.ration_note_2",
            "One Linen Canvas and three or more foods. The worst grade sets the pack's grade.");
    public static final String JEI_SUPPLIES = en("jei.cultivar.supplies",
            "Contract Board Supplies");
    public static final String JEI_SUPPLY_TIER = en("jei.cultivar.supply_tier", "Needs rank %s");
    public static final String JEI_THERMAL = en("jei.cultivar.thermal", "Thermal Shock Unit");
    public static final String JEI_THERMAL_NOTE = en("jei.cultivar.thermal_note",
            "%s s per seed, one coolant each.");

    // ---- Contract titles.
    public static final String CONTRACT_PRODUCE = en("contract.cultivar.produce",
            "%s %s, grade %s or better");
    /**
     * Three arguments: species, then two words for the trait, such as a level and a trait name.
     */
    public static final String CONTRACT_TRAIT = en("contract.cultivar.trait", "%s seed with %s %s");
    /**
     * The same three arguments as CONTRACT_TRAIT, with the true-breeding requirement in fixed
     * words.
     */
    public static final String CONTRACT_TRAIT_PURE = en("contract.cultivar.trait_pure",
            "True-breeding %s seed with %s %s");
    public static final String CONTRACT_ALLELE = en("contract.cultivar.allele",
            "%s seed carrying %s");

    // ---- Show ribbons.
    public static final String RIBBON_GOLD = en("ribbon.cultivar.gold", "Gold ribbon");
    /**
     * Four ribbon keys including a "No ribbon" outcome, for scores under every threshold.
     */
    public static final String RIBBON_SILVER = en("ribbon.cultivar.silver", "Silver ribbon");
    public static final String RIBBON_BRONZE = en("ribbon.cultivar.bronze", "Bronze ribbon");
    public static final String RIBBON_NONE = en("ribbon.cultivar.none", "No ribbon");

    // ---- Allele flags on the genome card.
    public static final String FLAG_WILD = en("gui.cultivar.flag.wild",
            "Wild allele: found only in wild plants");
    public static final String FLAG_MUTANT = en("gui.cultivar.flag.mutant",
            "Mutation-only allele: arises only by mutation");

    // ---- Hint toasts.
    public static final String HINT_FOOTER = en("gui.cultivar.hint.footer",
            "Press %s to read more");
    /**
     * Takes no argument, unlike HINT_FOOTER, which needs the key's name to fill its one slot.
     */
    public static final String HINT_FOOTER_UNBOUND = en("gui.cultivar.hint.footer_unbound",
            "Read more in the Field Manual");

    // ---- The field manual.
    public static final String MANUAL_TITLE = en("gui.cultivar.manual.title",
            "Breeder's Field Manual");
    public static final String MANUAL_SUBTITLE = en("gui.cultivar.manual.subtitle",
            "seed, soil and selection");
    public static final String MANUAL_HINTS_ON = en("gui.cultivar.manual.hints_on", "Hints: on");
    public static final String MANUAL_HINTS_OFF = en("gui.cultivar.manual.hints_off", "Hints: off");
    /**
     * One argument, the key's display name, so the text follows the player's binding.
     */
    public static final String MANUAL_KEY = en("gui.cultivar.manual.key", "Open with %s");
    /**
     * Two arguments, current page then page count: 3 and 12 give "3 / 12".
     */
    public static final String MANUAL_PAGE = en("gui.cultivar.manual.page", "%s / %s");
    public static final String MANUAL_RECIPE = en("gui.cultivar.manual.recipe", "Recipe");
    public static final String MANUAL_RECIPE_LOADING = en("gui.cultivar.manual.recipe_loading",
            "Fetching the recipe...");
    public static final String MANUAL_RECIPE_NONE = en("gui.cultivar.manual.recipe_none",
            "Not crafted: found or made in a machine.");
    public static final String MANUAL_RECIPE_OFFLINE = en("gui.cultivar.manual.recipe_offline",
            "Recipes show while you are in a world.");
    public static final String MANUAL_SHAPELESS = en("gui.cultivar.manual.shapeless", "shapeless");
    public static final String MANUAL_TASKS = en("gui.cultivar.manual.tasks", "Tasks");

    // ---- Manual chapters.
    public static final String CH_START = en("manual.cultivar.chapter.start", "Getting Started");
    /**
     * Twelve chapter titles in all, from Getting Started to Mastery, each under its own chapter
     * key.
     */
    public static final String CH_GENES = en("manual.cultivar.chapter.genes", "Genes and Alleles");
    public static final String CH_POLLINATION = en("manual.cultivar.chapter.pollination",
            "Pollination");
    public static final String CH_SOIL = en("manual.cultivar.chapter.soil", "Soil");
    public static final String CH_BLIGHT = en("manual.cultivar.chapter.blight", "Blight");
    public static final String CH_LAB = en("manual.cultivar.chapter.lab", "The Lab");
    public static final String CH_GREENHOUSE = en("manual.cultivar.chapter.greenhouse",
            "Greenhouses");
    public static final String CH_MUTATION = en("manual.cultivar.chapter.mutation",
            "Mutation and Grafts");
    public static final String CH_CANOPY = en("manual.cultivar.chapter.canopy", "The Canopy");
    public static final String CH_MARKET = en("manual.cultivar.chapter.market", "The Market");
    public static final String CH_PROCESSING = en("manual.cultivar.chapter.processing",
            "Processing");
    public static final String CH_MASTERY = en("manual.cultivar.chapter.mastery", "Mastery");

    // ---- Manual goals, one per milestone.
    public static final String GOAL_PLANTED = en("manual.cultivar.goal.planted",
            "Plant a seed packet");
    public static final String GOAL_HARVESTED = en("manual.cultivar.goal.harvested",
            "Harvest a crop");
    public static final String GOAL_READ = en("manual.cultivar.goal.read", "Read a Genome Card");
    public static final String GOAL_DOMINANT = en("manual.cultivar.goal.dominant",
            "Read a genome where a dominant allele hides a recessive one");
    public static final String GOAL_FLOWERING = en("manual.cultivar.goal.flowering",
            "See a crop flower");
    public static final String GOAL_FIRST_CROSS = en("manual.cultivar.goal.first_cross",
            "Harvest seed from a plant you cross-pollinated");
    public static final String GOAL_TRUE_LINE = en("manual.cultivar.goal.true_line",
            "Breed a line homozygous at every gene");
    public static final String GOAL_ROTATION = en("manual.cultivar.goal.rotation",
            "Follow a nitrogen fixer with another crop on the same soil");
    public static final String GOAL_BLIGHT = en("manual.cultivar.goal.blight",
            "Spot a blighted plant");
    /**
     * No argument is passed, so the doubled percent sign is there only as the escape: the text
     * shows "75% blight resistance".
     */
    public static final String GOAL_RESISTANT = en("manual.cultivar.goal.resistant",
            "Harvest a plant with 75%% blight resistance");
    public static final String GOAL_BANKED = en("manual.cultivar.goal.banked",
            "Store a line in a Seed Bank");
    public static final String GOAL_OUT_OF_SEASON = en("manual.cultivar.goal.out_of_season",
            "Harvest a crop only your greenhouse could grow");
    public static final String GOAL_MUTANT = en("manual.cultivar.goal.mutant",
            "Obtain a seed carrying a mutation-only allele");
    public static final String GOAL_GRAFTED = en("manual.cultivar.goal.grafted", "Make a graft");
    public static final String GOAL_CANOPY = en("manual.cultivar.goal.canopy", "Enter the Canopy");
    public static final String GOAL_WILD_BLOOD = en("manual.cultivar.goal.wild_blood",
            "Breed a wild allele into a line that still yields well");
    public static final String GOAL_PRIME = en("manual.cultivar.goal.prime",
            "Harvest Prime produce");
    public static final String GOAL_FIRST_SALE = en("manual.cultivar.goal.first_sale",
            "Sell at a Produce Exchange");
    public static final String GOAL_FIRST_CONTRACT = en("manual.cultivar.goal.first_contract",
            "Fulfil a contract");
    public static final String GOAL_PROCESSED = en("manual.cultivar.goal.processed",
            "Process produce into goods");
    public static final String GOAL_RATION = en("manual.cultivar.goal.ration", "Eat a Ration Pack");
    /**
     * The 12 here matches the first reward tier named in P_MASTERY_1_A; both are fixed words.
     */
    public static final String GOAL_ATLAS = en("manual.cultivar.goal.atlas",
            "Record 12 alleles in your Allele Atlas");
    public static final String GOAL_GENE_EDIT = en("manual.cultivar.goal.gene_edit",
            "Edit an allele with the Gene Editor");
    public static final String GOAL_GOLD_RIBBON = en("manual.cultivar.goal.gold_ribbon",
            "Win a gold ribbon");
    public static final String GOAL_SHOW_RECORD = en("manual.cultivar.goal.show_record",
            "Set a species record at a Show Bench");

    // ---- Manual pages: _T is the title, _A and _B paragraphs, _TIP a tip box.
    public static final String P_START_1_T = en("manual.cultivar.page.start_1_t",
            "Every Seed Has a Genome");
    /**
     * Two string literals joined at compile time; en() stores the whole paragraph under one key.
     */
    public static final String P_START_1_A = en("manual.cultivar.page.start_1_a",
            "Every crop carries a genome: eight genes, each held as a pair of alleles. Together " +
            "they decide how much the plant yields, how fast it grows, and what cold, drought, " +
            "shade and soil it will bear.");
    public static final String P_START_1_B = en("manual.cultivar.page.start_1_b",
            "Seed saved at harvest takes one allele of each gene from each parent. Choose the " +
            "parents well and every generation does a little better than the last.");
    public static final String P_START_2_T = en("manual.cultivar.page.start_2_t", "Planting");
    public static final String P_START_2_A = en("manual.cultivar.page.start_2_a",
            "Plant a seed packet on farmland, which becomes Managed Soil. Packets turn up in " +
            "grass and in old sites, or are made from a vanilla seed and paper:");
    /**
     * Matches STAGES below: seven names, with the fifth (index 4) "Flowering" and the seventh
     * (index 6) "Mature".
     */
    public static final String P_START_2_B = en("manual.cultivar.page.start_2_b",
            "A crop grows through seven stages and flowers at the fifth. Break it when mature " +
            "for produce and seed packets. Broken in its first two stages, it only gives its " +
            "seed back.");
    public static final String P_START_3_T = en("manual.cultivar.page.start_3_t",
            "Tools of the Trade");
    public static final String P_START_3_A = en("manual.cultivar.page.start_3_a",
            "The Hand Lens reads a plant's traits and the Soil Probe its soil. The Pollination " +
            "Brush carries pollen by hand and the Isolation Bag keeps stray pollen out. A Genome " +
            "Card holds a genome to study at leisure.");
    public static final String P_START_3_TIP = en("manual.cultivar.page.start_3_tip",
            "Hold a Hand Lens or Soil Probe to see a live readout of whatever you look at.");
    public static final String P_GENES_1_T = en("manual.cultivar.page.genes_1_t", "Eight Genes");
    public static final String P_GENES_1_A = en("manual.cultivar.page.genes_1_a",
            "Each gene sets one trait. For yield, growth and blight resistance, higher is " +
            "better; for the cold, drought and light a plant needs, its nutrient draw and its " +
            "mutation rate, lower is better.");
    public static final String P_GENES_2_T = en("manual.cultivar.page.genes_2_t", "Dominance");
    /**
     * The codominance rule as worded here: two equally dominant alleles with values 2 and 4 would
     * show as 3.
     */
    public static final String P_GENES_2_A = en("manual.cultivar.page.genes_2_a",
            "Every allele has a dominance. Of two different alleles the more dominant is " +
            "expressed, while the other stays hidden yet still passes to half the seed. Equal " +
            "dominance is codominance: the plant shows the mean of the two.");
    public static final String P_GENES_3_T = en("manual.cultivar.page.genes_3_t", "New Alleles");
    public static final String P_GENES_3_A = en("manual.cultivar.page.genes_3_a",
            "Each species starts with a few natural alleles per gene. Wild alleles live only in " +
            "wild plants, hardy but meagre. Mutation-only alleles appear only by mutation, at " +
            "harvest or in a Mutagen Chamber.");
    public static final String P_GENES_3_TIP = en("manual.cultivar.page.genes_3_tip",
            "Wild alleles show in dark green, mutation-only alleles in light purple.");
    public static final String P_POLL_1_T = en("manual.cultivar.page.poll_1_t", "The Wind");
    public static final String P_POLL_1_A = en("manual.cultivar.page.poll_1_a",
            "Flowering plants of a species pollinate each other on the wind, within a few " +
            "blocks, most often downwind and close by. An Isolation Screen between them blocks " +
            "it.");
    public static final String P_POLL_1_B = en("manual.cultivar.page.poll_1_b",
            "Seed from a pollinated plant is a cross with the donor; a plant nobody pollinated " +
            "sets seed on its own. Bag a flower with an Isolation Bag to keep the wind off it.");
    public static final String P_POLL_2_T = en("manual.cultivar.page.poll_2_t", "By Hand");
    public static final String P_POLL_2_A = en("manual.cultivar.page.poll_2_a",
            "Use a Pollination Brush on a flowering plant to collect its pollen, then on another " +
            "flowering plant of the same species to apply it. A hand cross replaces wind pollen. " +
            "Harvest the plant you brushed for the crossed seed.");
    public static final String P_POLL_3_T = en("manual.cultivar.page.poll_3_t", "Reading a Cross");
    /**
     * The one-in-four figure follows from each carrier passing the recessive allele half the time:
     * 1/2 × 1/2 = 1/4, the reverse side of DG_RATIO's 3 : 1.
     */
    public static final String P_POLL_3_A = en("manual.cultivar.page.poll_3_a",
            "Each parent passes one of its two alleles at random, so two carriers of a recessive " +
            "allele give one recessive seed in four. The Cross tab of a Genome Card works out " +
            "the odds for you.");
    public static final String P_SOIL_1_T = en("manual.cultivar.page.soil_1_t", "Soil pH");
    public static final String P_SOIL_1_A = en("manual.cultivar.page.soil_1_a",
            "Each species grows within its own pH band. Outside it growth stalls, and well " +
            "outside it the plant dies. Lime raises the pH and sulfur lowers it, by hand or from " +
            "a Lime Hopper or Sulfur Hopper.");
    public static final String P_SOIL_2_T = en("manual.cultivar.page.soil_2_t", "Nutrients");
    /**
     * The doubled draw of the favourite nutrient is fixed text; no argument carries it.
     */
    public static final String P_SOIL_2_A = en("manual.cultivar.page.soil_2_a",
            "Each stage draws nitrogen, phosphorus and potassium, and twice as much of the " +
            "species' favourite. Soil that runs out of one is depleted. Soybean, Clover and " +
            "Tuber fix nitrogen, so rotate them with hungry crops.");
    public static final String P_SOIL_3_T = en("manual.cultivar.page.soil_3_t",
            "Keeping Soil Alive");
    public static final String P_SOIL_3_A = en("manual.cultivar.page.soil_3_a",
            "Compost brings depleted soil back. A Compost Bin turns produce and plant waste into " +
            "it. Hoppers, a Nutrient Spreader and sprinklers fed by Irrigation Lines keep a " +
            "field going while you are away.");
    public static final String P_BLIGHT_1_T = en("manual.cultivar.page.blight_1_t", "Blight");
    public static final String P_BLIGHT_1_A = en("manual.cultivar.page.blight_1_a",
            "Each blight strain attacks certain species. An infected plant infects neighbours of " +
            "its species and dies in time. It spreads fastest through fields of identical " +
            "plants, and wet soil and close planting help it along.");
    public static final String P_BLIGHT_2_T = en("manual.cultivar.page.blight_2_t",
            "Fighting Back");
    public static final String P_BLIGHT_2_A = en("manual.cultivar.page.blight_2_a",
            "Isolation Screens stop it crossing. A Burn Pan burns blighted plants nearby and " +
            "keeps a sample; a Genome Lab reads from the sample which alleles defeat the strain. " +
            "Then breed them in.");
    public static final String P_BLIGHT_2_TIP = en("manual.cultivar.page.blight_2_tip",
            "A mixed field is a healthy field: grow more than one line.");
    public static final String P_LAB_1_T = en("manual.cultivar.page.lab_1_t", "The Genome Lab");
    public static final String P_LAB_1_A = en("manual.cultivar.page.lab_1_a",
            "Give a Genome Lab a seed packet and paper. It sequences the seed and prints a " +
            "Genome Card, and you keep the seed. A blight sample gives a strain report instead.");
    public static final String P_LAB_2_T = en("manual.cultivar.page.lab_2_t", "Genome Cards");
    public static final String P_LAB_2_A = en("manual.cultivar.page.lab_2_a",
            "Use a card to read it. Genotype shows both alleles of every gene, Profile the " +
            "plant's strengths, and Cross the odds of crossing it with the card in your other " +
            "hand.");
    public static final String P_LAB_2_TIP = en("manual.cultivar.page.lab_2_tip",
            "Reading a card records its alleles in your Allele Atlas.");
    public static final String P_LAB_3_T = en("manual.cultivar.page.lab_3_t", "Keeping Records");
    public static final String P_LAB_3_A = en("manual.cultivar.page.lab_3_a",
            "A Seed Bank stores lines and copies them out for paper; Seed Vault Drawers add " +
            "room. The Field Notebook logs your crosses, the Pedigree Sheet prints a line's " +
            "ancestry, and Trial Markers number your plots.");
    public static final String P_GREEN_1_T = en("manual.cultivar.page.green_1_t", "Sealed Rooms");
    public static final String P_GREEN_1_A = en("manual.cultivar.page.green_1_a",
            "A Climate Controller takes charge of the closed room around it. Walls, glass, " +
            "Greenhouse Panes and shut doors seal the room; an open door or a gap lets the air " +
            "out, and the room goes back to the weather outside.");
    public static final String P_GREEN_2_T = en("manual.cultivar.page.green_2_t",
            "Setting the Climate");
    public static final String P_GREEN_2_A = en("manual.cultivar.page.green_2_a",
            "Set the temperature at the controller. Humidifiers and Dehumidifiers set the " +
            "humidity, and Grow Lights light the room, so crops grow where and when they never " +
            "could outside.");
    public static final String P_MUT_1_T = en("manual.cultivar.page.mut_1_t", "Mutation");
    public static final String P_MUT_1_A = en("manual.cultivar.page.mut_1_a",
            "Any inherited allele may mutate, at the parent's mutation rate. A Mutagen Chamber " +
            "forces the matter: each treated seed gains a new allele, stays as it was, or is " +
            "destroyed. A Thermal Shock Unit does the same more gently, with coolant.");
    public static final String P_MUT_2_T = en("manual.cultivar.page.mut_2_t", "Grafting");
    /**
     * The rootstock's four traits listed here appear again in MSG_GRAFT_DONE's wording and in the
     * grafting_knife guide entry, so a change to the split means editing all three.
     */
    public static final String P_MUT_2_A = en("manual.cultivar.page.mut_2_a",
            "Mark a mature plant as rootstock with the Grafting Knife, then cut its mature " +
            "neighbour of the same species. The rootstock gives cold, drought, blight and " +
            "nutrient traits, the scion the rest. A graft bears again and again, but never seed.");
    public static final String P_CANOPY_1_T = en("manual.cultivar.page.canopy_1_t", "The Canopy");
    public static final String P_CANOPY_1_A = en("manual.cultivar.page.canopy_1_a",
            "Ring an empty space with eight Canopy Portal Frames and use a Canopy Key on them. " +
            "The portal leads to the Canopy, a forest of giant trunks where crops grow wild.");
    public static final String P_CANOPY_2_T = en("manual.cultivar.page.canopy_2_t", "Wild Blood");
    public static final String P_CANOPY_2_A = en("manual.cultivar.page.canopy_2_a",
            "Wild plants carry wild alleles: hardy, resistant and frugal, but meagre. Cross one " +
            "with your best line; the F1 carries one of each. Self the F1, and about one seed in " +
            "sixteen combines the wild allele with your line's best. A Genome Lab finds it.");
    public static final String P_MARKET_1_T = en("manual.cultivar.page.market_1_t", "Grades");
    /**
     * The 55 and 45 split is written with escaped percent signs, as in DG_GENES_CARE, and the two
     * must be kept equal.
     */
    public static final String P_MARKET_1_A = en("manual.cultivar.page.market_1_a",
            "Produce is graded C, B, A or Prime at harvest: 55%% from its genes, 45%% from how " +
            "well it grew. Better grades sell for more and feed you better.");
    public static final String P_MARKET_1_TIP = en("manual.cultivar.page.market_1_tip",
            "The Hand Lens shows the best grade a plant's genes allow.");
    public static final String P_MARKET_2_T = en("manual.cultivar.page.market_2_t",
            "The Produce Exchange");
    public static final String P_MARKET_2_A = en("manual.cultivar.page.market_2_a",
            "Fill the Exchange's crate and everything is sold at dawn for emeralds. Selling a " +
            "lot of one thing drives its price down, and demand recovers day by day.");
    public static final String P_MARKET_3_T = en("manual.cultivar.page.market_3_t", "Contracts");
    public static final String P_MARKET_3_A = en("manual.cultivar.page.market_3_a",
            "A Contract Board posts contracts for produce, a trait or an allele. Each one " +
            "fulfilled adds to your reputation, which brings harder, better-paid work and opens " +
            "the board's supplies.");
    public static final String P_PROC_1_T = en("manual.cultivar.page.proc_1_t",
            "The Processing Station");
    public static final String P_PROC_1_A = en("manual.cultivar.page.proc_1_a",
            "Produce goes in and goods come out: soybeans press into Soy Oil, and other crops " +
            "mill, pickle or spin into something more useful. The goods keep the grade of the " +
            "produce.");
    public static final String P_PROC_2_T = en("manual.cultivar.page.proc_2_t", "Goods");
    public static final String P_PROC_2_A = en("manual.cultivar.page.proc_2_a",
            "Goods sell at the Exchange and go into recipes: Bioplastic for the Gene Editor, " +
            "Linen Canvas for rations, Field Meal and Starch along the way.");
    public static final String P_PROC_2_TIP = en("manual.cultivar.page.proc_2_tip",
            "Sneak-use Soy Oil on a machine to run it at double speed for a while.");
    public static final String P_PROC_3_T = en("manual.cultivar.page.proc_3_t", "Ration Packs");
    public static final String P_PROC_3_A = en("manual.cultivar.page.proc_3_a",
            "Craft a Linen Canvas with three or more foods for a Ration Pack. Eating it grants " +
            "Regeneration, and further effects at higher strength.");
    public static final String P_PROC_3_B = en("manual.cultivar.page.proc_3_b",
            "More species and better grades make a stronger pack, but the pack takes the worst " +
            "grade among its foods.");
    public static final String P_MASTERY_1_T = en("manual.cultivar.page.mastery_1_t",
            "The Allele Atlas");
    /**
     * The tiers 12, 24 and 36 are fixed words, as is the 12 in GOAL_ATLAS.
     */
    public static final String P_MASTERY_1_A = en("manual.cultivar.page.mastery_1_a",
            "Every allele you read on a card or write with the Gene Editor goes into your Allele " +
            "Atlas. At 12, 24 and 36 alleles, and when the Atlas is complete, a reward is paid.");
    public static final String P_MASTERY_2_T = en("manual.cultivar.page.mastery_2_t",
            "The Gene Editor");
    public static final String P_MASTERY_2_A = en("manual.cultivar.page.mastery_2_a",
            "Give a Gene Editor a seed packet and an Edit Reagent, choose a gene, a copy and an " +
            "allele, and it rewrites that copy. Only alleles in your Atlas can be written.");
    public static final String P_MASTERY_3_T = en("manual.cultivar.page.mastery_3_t",
            "The Show Bench");
    /**
     * The thresholds 55, 70 and 85 are fixed words here, as in the ribbon and show_bench guide
     * entries; only UI_SB_THRESHOLDS takes them as arguments.
     */
    public static final String P_MASTERY_3_A = en("manual.cultivar.page.mastery_3_a",
            "Judge a seed packet at a Show Bench for a certificate, and at 55, 70 or 85 points a " +
            "bronze, silver or gold ribbon. The best score for each species stands as the world " +
            "record.");

    // ---- Manual diagram labels.
    public static final String DG_AND = en("manual.cultivar.diagram.and", "and");
    public static final String DG_APPLY = en("manual.cultivar.diagram.apply", "apply");
    public static final String DG_CEREAL = en("manual.cultivar.diagram.cereal",
            "Cereal: takes nitrogen");
    public static final String DG_CLONES = en("manual.cultivar.diagram.clones", "Clones");
    public static final String DG_CODOMINANT = en("manual.cultivar.diagram.codominant",
            "Codominant");
    public static final String DG_COLLECT = en("manual.cultivar.diagram.collect", "collect");
    public static final String DG_DAYS = en("manual.cultivar.diagram.days", "days");
    public static final String DG_DOMINANT = en("manual.cultivar.diagram.dominant", "Dominant");
    public static final String DG_F1 = en("manual.cultivar.diagram.f1", "F1");
    public static final String DG_F2 = en("manual.cultivar.diagram.f2", "F2");
    public static final String DG_FIXER = en("manual.cultivar.diagram.fixer",
            "Fixer: gives nitrogen back");
    public static final String DG_FLOOD = en("manual.cultivar.diagram.flood", "flooded");
    /**
     * Escaped percent signs give "genes 55% + growing 45%".
     */
    public static final String DG_GENES_CARE = en("manual.cultivar.diagram.genes_care",
            "genes 55%% + growing 45%%");
    public static final String DG_HARVEST = en("manual.cultivar.diagram.harvest", "harvest");
    public static final String DG_INSERT = en("manual.cultivar.diagram.insert", "insert");
    public static final String DG_LEAK = en("manual.cultivar.diagram.leak", "leak!");
    public static final String DG_MIXED = en("manual.cultivar.diagram.mixed", "Mixed");
    public static final String DG_MUTATED = en("manual.cultivar.diagram.mutated", "mutated");
    public static final String DG_PORTAL = en("manual.cultivar.diagram.portal", "portal");
    public static final String DG_PRESSES = en("manual.cultivar.diagram.presses", "presses");
    public static final String DG_PRINTS = en("manual.cultivar.diagram.prints", "prints");
    /**
     * A fixed ratio: of four seeds from two carriers, three show the dominant trait and one the
     * recessive.
     */
    public static final String DG_RATIO = en("manual.cultivar.diagram.ratio", "3 : 1");
    public static final String DG_RECESSIVE = en("manual.cultivar.diagram.recessive", "Recessive");
    public static final String DG_RECOVER = en("manual.cultivar.diagram.recover", "recovers");
    public static final String DG_ROOTSTOCK = en("manual.cultivar.diagram.rootstock", "Rootstock");
    public static final String DG_SCION = en("manual.cultivar.diagram.scion", "Scion");
    public static final String DG_SCREEN = en("manual.cultivar.diagram.screen", "screen");
    public static final String DG_SEALED = en("manual.cultivar.diagram.sealed", "sealed");
    public static final String DG_SHOWS_DOMINANT = en("manual.cultivar.diagram.shows_dominant",
            "show the dominant trait");
    public static final String DG_SHOWS_RECESSIVE = en("manual.cultivar.diagram.shows_recessive",
            "show the recessive trait");
    public static final String DG_UNION = en("manual.cultivar.diagram.union", "graft union");
    public static final String DG_WIND = en("manual.cultivar.diagram.wind", "wind");

    // ---- What each gene does, in Gene order.
    public static final String FX_YIELD = en("manual.cultivar.effect.yield", "produce per harvest");
    /**
     * Eight effect texts, one per gene, in the order of the labels on the HARDY fixture genome:
     * yield first, mutation rate last.
     */
    public static final String FX_GROWTH = en("manual.cultivar.effect.growth",
            "speed through the stages");
    public static final String FX_COLD = en("manual.cultivar.effect.cold", "coldest weather borne");
    public static final String FX_DROUGHT = en("manual.cultivar.effect.drought",
            "driest soil borne");
    public static final String FX_LIGHT = en("manual.cultivar.effect.light",
            "light needed to grow");
    public static final String FX_BLIGHT = en("manual.cultivar.effect.blight",
            "chance to shrug off blight");
    public static final String FX_NUTRIENT = en("manual.cultivar.effect.nutrient",
            "nutrients drawn per stage");
    /**
     * The last of the eight, pairing with the mutation-rate gene.
     */
    public static final String FX_MUTATION = en("manual.cultivar.effect.mutation",
            "mutation chance per allele");

    // ---- Single words.
    public static final String ITEM_GROUP = en("itemGroup.cultivar", "Cultivar");
    public static final String NONE = en("gui.cultivar.none", "none");
    public static final String UNKNOWN = en("gui.cultivar.unknown", "unknown");
    /**
     * The same English as UI_GE_DOMINANCE under another key; each key is registered separately.
     */
    public static final String DOMINANCE = en("gui.cultivar.dominance", "Dominance %s");
    public static final String HIDDEN = en("gui.cultivar.hidden", "Hidden: carried, not expressed");
    public static final String CODOMINANT = en("gui.cultivar.codominant",
            "Codominant: blended with its partner");
    public static final String EXPRESSED = en("gui.cultivar.expressed", "Expressed");

    // ---- Growth stages 0..6 and yes/no, used by stage() and yesNo().
    private static final String[] STAGES = {
            en("gui.cultivar.stage.0", "Sprout"),
            en("gui.cultivar.stage.1", "Seedling"),
            en("gui.cultivar.stage.2", "Leafing"),
            en("gui.cultivar.stage.3", "Budding"),
            en("gui.cultivar.stage.4", "Flowering"),
            en("gui.cultivar.stage.5", "Ripening"),
            en("gui.cultivar.stage.6", "Mature")
    };
    /**
     * YES and NO hold keys, since en() returns its key, so yesNo() builds translatable components
     * from them rather than showing the English directly.
     */
    private static final String YES = en("gui.cultivar.yes", "Yes");
    private static final String NO = en("gui.cultivar.no", "No");

    static {
        // Keys other classes build at run time: Grade.translationKey(), the Jade limit line,
        // Hint.titleKey()/bodyKey() and the field-manual key mapping with its category.
        en(Grade.C.translationKey(), "C");
        // Each grade's key comes from Grade itself, so en() throws during loading if two grades
        // return the same key.
        en(Grade.B.translationKey(), "B");
        en(Grade.A.translationKey(), "A");
        en(Grade.PRIME.translationKey(), "Prime");
        // Registers "jade.cultivar.limit.cold"; the key comes from the enum name, not from the
        // English.
        limit(GrowthRules.Limit.COLD, "cold");
        limit(GrowthRules.Limit.HEAT, "heat");
        limit(GrowthRules.Limit.DROUGHT, "drought");
        // The key comes from the enum name DARK, giving "jade.cultivar.limit.dark", while the
        // English says "too little light".
        limit(GrowthRules.Limit.DARK, "too little light");
        limit(GrowthRules.Limit.PH, "soil pH");
        limit(GrowthRules.Limit.NUTRIENTS, "low nutrients");
        limit(GrowthRules.Limit.DEPLETED, "depleted soil");
        // Each hint adds two keys, a title and a body, both taken from the Hint constant.
        hint(Hint.PLANTED, "Planted",
                "Your seed carries a genome. Break the crop once it is mature to harvest it.");
        hint(Hint.FLOWERING, "In Flower",
                "Flowering plants trade pollen on the wind. Cross them by hand with a " +
                "Pollination Brush.");
        hint(Hint.HARVESTED, "First Harvest",
                "Saved seed inherits from both parents. A Genome Lab reads what it carries.");
        hint(Hint.CARD, "A Genome Card",
                "It shows both alleles of every gene. The Cross tab predicts what a cross will " +
                "give.");
        hint(Hint.DEPLETED, "Soil Depleted",
                "The soil ran out of a nutrient. Work Compost into it and rotate in nitrogen " +
                "fixers.");
        hint(Hint.BLIGHT, "Blight!",
                "A plant nearby is blighted and will infect its kind. Burn it or screen it off.");
        hint(Hint.WILD, "Wild Blood",
                "Wild plants carry hardy wild alleles. Cross them into your own lines.");
        // The "four times" figure is fixed wording, with no argument linking it to prices.
        hint(Hint.PRIME, "Prime Produce",
                "Prime produce fetches four times the price of grade C at a Produce Exchange.");
        hint(Hint.PROCESSED, "Processed Goods",
                "Goods keep the grade of the produce they were made from.");
        // Plain en() calls whose returned keys are dropped, because no constant is needed for
        // these two.
        en("key.cultivar.field_manual", "Open Field Manual");
        en("key.category.cultivar.cultivar", "Cultivar");
    }

    // ---- Item guide entries: a grey summary, then detail lines shown while Shift is held.
    static {
        // Registers "tooltip.cultivar.guide.seed_packet" for the summary and ".1", ".2" for the
        // details, then files them under "seed_packet".
        guide("seed_packet", "A packet of seed with its own genome.",
                "Plant it on farmland or Managed Soil.",
                "A Genome Lab reads its genome onto a Genome Card.");
        guide("produce", "Harvested produce, graded by genes and growing.",
                "Sell it at a Produce Exchange, process it, or eat it.",
                "Compost Bins take it too.");
        guide("wild_seed", "Seed of a wild crop.",
                "Plants like a seed packet; its genome carries wild alleles.");
        // An empty summary registers no summary key: only "tooltip.cultivar.guide.genome_card.1"
        // and ".2" reach the table, and the entry's summary is "".
        guide("genome_card", "",
                "A Genome Lab prints the genome of a seed or the report of a blight strain onto " +
                "it.",
                "Reading a card records its alleles in your Allele Atlas.");
        guide("hand_lens", "",
                "Shows each gene's expressed value and the plant's status in chat.",
                "Held, it shows a live readout of the crop you look at.");
        guide("soil_probe", "",
                "Reads nitrogen, phosphorus, potassium, pH and moisture of Managed Soil.",
                "The rover walks up to 16 blocks and reports every step.");
        guide("pollination_brush", "",
                "Collect from one flowering plant, then apply to another of the same species.",
                "Sneak-use in the air to shake the brush clean.");
        guide("isolation_bag", "Bags a crop so no wind pollen reaches it.",
                "Sneak-use the crop with an empty hand to take the bag off.");
        guide("grafting_knife", "",
                "Then cut a mature neighbour of the same species to graft it onto the rootstock.",
                "The rootstock gives cold, drought, blight and nutrient traits; the scion the " +
                "rest.");
        guide("field_manual", "", "Chapters on every part of breeding, with tasks to tick off.");
        guide("field_notebook", "",
                "Every cross you harvest is logged: day, species, method, parents and seed.");
        guide("pedigree_sheet", "", "Prints the line's ancestry four generations back.");
        // A summary with no details: the entry's detail list is empty, so Shift adds nothing for
        // this item.
        guide("trial_tag", "A numbered tag for trial plots.");
        guide("compost", "Restores depleted soil and feeds Managed Soil.",
                "Use it on a crop to treat the soil beneath.");
        guide("lime_powder", "Raises the pH of the soil.",
                "Feeds a Lime Hopper, which treats soil nearby on its own.");
        guide("sulfur_powder", "Lowers the pH of the soil.",
                "Feeds a Sulfur Hopper, which treats soil nearby on its own.");
        guide("nutrient_blend_n", "Adds nitrogen to the soil.");
        guide("nutrient_blend_p", "Adds phosphorus to the soil.");
        guide("nutrient_blend_k", "Adds potassium to the soil.");
        guide("green_manure", "Feeds the soil nitrogen and potassium.",
                "Made from Clover and Compost.");
        guide("mutagen_vial", "",
                "Each seed treated gains a new allele, stays as it was, or is destroyed.");
        guide("canopy_resin", "Amber resin from the Canopy's great trees.",
                "Goes into Edit Reagents.");
        guide("canopy_key", "", "The key is not used up.");
        guide("blight_sample", "A sample of a blight strain, taken by a Burn Pan.",
                "A Genome Lab reads which alleles defeat it.");
        guide("field_meal", "Milled Wheatline.", "Goes into Edit Reagents.");
        guide("soy_oil", "Pressed from Soybean.",
                "Sneak-use it on a machine to double its speed for a while.");
        guide("linen_canvas", "Woven from Flax Fiber.", "A Ration Pack is packed in one.");
        guide("starch", "Milled from Maize or Tuber.", "Processes into Bioplastic.");
        guide("bioplastic", "Made from Starch.", "Goes into the Gene Editor and Edit Reagents.");
        guide("pickled_brassica", "Brassica pickled to keep. A filling food.");
        guide("gourd_puree", "Gourd, pureed. A food that goes further than the raw gourd.");
        guide("biofuel_cake", "Pressed from Clover. A compact fuel.");
        guide("ration_pack", "",
                "Eat for Regeneration; strong packs add Absorption and Resistance.");
        guide("edit_reagent", "Consumed by the Gene Editor, one per edit.");
        guide("gene_editor_blueprint", "The plans for a Gene Editor.",
                "From the Allele Atlas or the Contract Board's supplies.");
        // Each ribbon's score threshold is fixed in its guide text.
        guide("ribbon_bronze", "Won at a Show Bench for a score of 55 or more.");
        guide("ribbon_silver", "Won at a Show Bench for a score of 70 or more.");
        guide("ribbon_gold", "Won at a Show Bench for a score of 85 or more.");
        guide("breeding_plot", "Managed Soil made for breeding.",
                "A crop harvested from it gives two more seed packets.");
        guide("managed_soil", "Soil that tracks nitrogen, phosphorus, potassium and pH.",
                "Farmland becomes Managed Soil when a seed packet is planted on it.");
        guide("depleted_soil", "Soil that has run out of a nutrient.",
                "Use Compost on it to restore it.");
        guide("compost_bin", "Turns produce and plant waste into Compost.",
                "Inputs add charge; at 100 charge the bin cures a Compost.");
        guide("lime_hopper", "Slowly raises the pH of Managed Soil below and around it.",
                "Load it with Lime Powder.");
        guide("sulfur_hopper", "Slowly lowers the pH of Managed Soil below and around it.",
                "Load it with Sulfur Powder.");
        guide("nutrient_spreader",
                "Spreads a loaded amendment onto the nearby soil that needs it most.",
                "Use an amendment on it to load it.");
        guide("isolation_screen", "Blocks wind pollen and blight from crossing.");
        guide("pollination_unit", "Sends drones to pollinate flowering crops nearby.",
                "Fuel it or power it with redstone.",
                "Bring it pollen from two plants to plan a cross.");
        // The three burns per fuel item are fixed here, whereas JEI_BURN_NOTE_1 takes the count as
        // an argument.
        guide("burn_pan", "Burns blighted plants nearby and keeps samples of the strain.",
                "Each fuel item gives three burns.");
        guide("harvest_collector", "Sends a cart to harvest mature crops nearby.",
                "Use it to empty it into your inventory.");
        guide("trial_marker", "Marks a numbered trial plot.");
        guide("genome_lab", "Reads a seed's genome onto a Genome Card.",
                "Needs one paper per card; the sample comes back.");
        guide("seed_bank", "Stores lines of seed and copies them out for paper.",
                "Keeps its lines when broken.");
        // The eight extra lines per drawer are fixed wording.
        guide("seed_vault_drawer", "Adds eight lines to a Seed Bank it touches.",
                "Drawers can be chained.");
        guide("mutagen_chamber", "Treats seeds with mutagen to force a mutation.",
                "Needs a Mutagen Vial; some seeds are lost.");
        guide("thermal_shock_unit", "Shocks seeds with coolant to force a mutation.",
                "Gentler than a Mutagen Chamber: fewer mutations, fewer losses.");
        guide("greenhouse_pane", "Glass that seals and insulates a greenhouse.");
        guide("grow_light", "Lights a sealed greenhouse for its crops.");
        guide("humidifier", "Raises the humidity of a sealed greenhouse.");
        guide("dehumidifier", "Lowers the humidity of a sealed greenhouse.");
        guide("climate_controller", "Controls the climate of the sealed room around it.",
                "Set the temperature; humidity and light come from the devices in the room.");
        guide("irrigation_line", "Carries water to sprinklers.");
        guide("sprinkler", "Waters farmland and Managed Soil around it.",
                "Needs water beside it or a fed Irrigation Line.");
        guide("canopy_bark", "Bark of the Canopy's great trunks.");
        guide("canopy_leafmass", "The dense leaves of the Canopy's platforms.", "Compostable.");
        guide("wild_vine_block", "Vines from the Canopy.");
        guide("canopy_portal_frame", "Eight of these around an empty space make a Canopy portal.",
                "Open it with a Canopy Key.");
        guide("produce_exchange", "Sells the goods in its crate at dawn for emeralds.",
                "Prices fall with each sale and recover day by day.");
        guide("contract_board", "Posts contracts for produce, traits and alleles.",
                "Reputation unlocks harder contracts and its supplies.");
        guide("processing_station", "Turns produce into goods.",
                "The goods keep the produce's grade.");
        guide("gene_editor", "Rewrites one allele of a seed packet's genome.",
                "Needs an Edit Reagent and the allele in your Allele Atlas.");
        guide("show_bench", "Judges a seed packet and certifies it.",
                "Scores of 55, 70 and 85 win bronze, silver and gold ribbons.");
    }

    /** A translatable component for {@code key}, filled with {@code args} in order. */
    public static MutableComponent tr(String key, Object... args) {
        // Arguments fill the key's placeholders in order, or by index where a placeholder names
        // one. The key is looked up in the active language when the component is shown, so the
        // English in TABLE reaches players only through the generated language file.
        return Component.translatable(key, args);
    }

    /** "Yes" or "No". */
    public static Component yesNo(boolean value) {
        // Translates the stored YES or NO key, so the word follows the player's language.
        return Component.translatable(value ? YES : NO);
    }

    /** The name of growth stage 0..6 (4 is flowering, 6 mature); out-of-range values clamp. */
    public static Component stage(int stage) {
        // The index is clamped into 0..6 before the array read: stage(-2) gives "Sprout" and
        // stage(9) gives "Mature", so no out-of-range value can throw.
        return Component.translatable(STAGES[Math.max(0, Math.min(STAGES.length - 1, stage))]);
    }

    /**
     * The subtitle key of a mod sound, shared by the sound and language providers. The language
     * provider adds these itself, so they are not in ALL.
     */
    public static String subtitle(String soundName) {
        // Builds the key with no check or registration: "step" gives "subtitles.cultivar.step".
        return "subtitles.cultivar." + soundName;
    }

    /** Records the English for a key and returns the key; a key may be added only once. */
    private static String en(String key, String english) {
        // putIfAbsent leaves the first text in place and returns it when the key is already
        // present, so a non-null result means a duplicate.
        if (TABLE.putIfAbsent(key, english) != null) {
            // Thrown during static initialisation, so the class fails to load and the duplicate is
            // found at startup.
            throw new IllegalStateException("Translation key added twice: " + key);
        }
        return key;
    }

    private static void limit(GrowthRules.Limit limit, String english) {
        // Locale.ROOT keeps the lower-casing independent of the JVM's default locale, so COLD
        // always becomes "cold" in the key.
        en("jade.cultivar.limit." + limit.name().toLowerCase(Locale.ROOT), english);
    }

    private static void hint(Hint hint, String title, String body) {
        // Title before body, two separate en() calls, so each key is checked for duplicates on its
        // own.
        en(hint.titleKey(), title);
        en(hint.bodyKey(), body);
    }

    /**
     * Adds a guide entry under tooltip.cultivar.guide.<path>, with details numbered from 1. An
     * empty summary means the item's own tooltip already says what it is.
     */
    private static void guide(String path, String summary, String... details) {
        // The summary key and the detail keys all hang off this base: detail 1 of "compost" is
        // "tooltip.cultivar.guide.compost.1".
        String base = "tooltip.cultivar.guide." + path;
        // An empty summary is not registered, so the guide stores "" and hasSummary() reports
        // false.
        String summaryKey = summary.isEmpty() ? "" : en(base, summary);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < details.length; i++) {
            // Numbering starts at 1, so the first detail gets ".1" and not ".0".
            keys.add(en(base + "." + (i + 1), details[i]));
        }
        // The detail list is copied into an unmodifiable list. A repeated path would replace the
        // earlier entry in GUIDES, but en() throws first whenever the repeat registers any key
        // again.
        GUIDES.put(path, new Guide(summaryKey, List.copyOf(keys)));
    }
}
