package com.ixnorio.blockentity;

import com.ixnorio.CultivarConfig;
import com.ixnorio.advancement.CultivarTrigger;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Phenotype;
import com.ixnorio.item.SeedPacketItem;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.mastery.Certificate;
import com.ixnorio.mastery.ShowRecords;
import com.ixnorio.menu.ShowBenchMenu;
import com.ixnorio.registry.ModBlockEntities;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.Texts;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The show bench: place a seed packet in slot 0 and paper in slot 1;
 * the bench judges it (composite of genetic score and true-breeding status),
 * stamps the result as a {@link Certificate} on a copy of the packet, burns the
 * paper as the certificate, and — for bronze and above — produces the matching
 * ribbon. A new show record pays emerald and fires the show-record trigger; a
 * gold ribbon fires the gold-ribbon trigger.
 */
public class ShowBenchBlockEntity extends InventoryBlockEntity implements MenuProvider, TickingMachine {

    public static final int SLOT_PACKET = 0;
    public static final int SLOT_PAPER = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_RIBBON = 3;
    public static final int SLOTS = 4;

    /** Score thresholds (0..100) for the ribbons. */
    public static final int BRONZE = 55;
    public static final int SILVER = 70;
    public static final int GOLD = 85;

    /** Bonus score for a true-breeding packet. */
    public static final int TRUE_BREEDING_BONUS = 8;

    private @Nullable Certificate last;
    private @Nullable Identifier lastSpecies;

    public ShowBenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SHOW_BENCH.get(), pos, state, SLOTS);
    }

    public Optional<Certificate> last() {
        return Optional.ofNullable(last);
    }

    public Optional<Identifier> lastSpecies() {
        return Optional.ofNullable(lastSpecies);
    }

    // ---------------------------------------------------------------- judging

    /** The bench score, capped at 100, for a packet's genome. */
    public static int score(Genome genome, Catalog catalog) {
        float genetic = GradeLogic.geneticScore(Phenotype.resolve(genome, catalog.table()), catalog);
        // Example: a genetic score of 0.78 rounds to 78, and a true-breeding bonus brings it to
        // 86. The cap keeps the result within the 0..100 ribbon scale.
        int s = Math.round(genetic * 100f) + (genome.isTrueBreeding() ? TRUE_BREEDING_BONUS : 0);
        return Math.min(100, s);
    }

    /** The ribbon name earned by a score. */
    public static String ribbon(int score) {
        // The thresholds are checked from highest to lowest, so a score earns only the best ribbon
        // it reaches: 85 or more is gold, 70 to 84 silver, 55 to 69 bronze.
        if (score >= GOLD) {
            return "gold";
        }
        if (score >= SILVER) {
            return "silver";
        }
        if (score >= BRONZE) {
            return "bronze";
        }
        return "none";
    }

    /** The ribbon {@link Item} for a rank, or null for {@code none}. */
    public static @Nullable Item ribbonItem(String rank) {
        // Any rank other than the three ribbon names, including "none", maps to null, which
        // judge() treats as "no ribbon to produce".
        return switch (rank) {
            case "gold" -> ModItems.RIBBON_GOLD.get();
            case "silver" -> ModItems.RIBBON_SILVER.get();
            case "bronze" -> ModItems.RIBBON_BRONZE.get();
            default -> null;
        };
    }

    /**
     * Judge the packet in slot 0 for {@code player}. Consumes one packet and the
     * configured amount of paper; outputs a certified packet copy and, if earned, a
     * ribbon. Returns true on a completed judging.
     */
    public boolean judge(ServerPlayer player) {
        if (!(level instanceof ServerLevel sl)) {
            return false;
        }
        ItemStack packet = items.get(SLOT_PACKET);
        Genome genome = packet.get(ModDataComponents.GENOME.get());
        int burn = CultivarConfig.SHOW_BENCH_PAPER_COST.get();
        ItemStack paper = items.get(SLOT_PAPER);
        // All input checks come before anything is consumed. A burn of zero or less skips the
        // paper check entirely, so judging then works with an empty paper slot.
        if (!(packet.getItem() instanceof SeedPacketItem pkt) || genome == null
                || !items.get(SLOT_OUTPUT).isEmpty()
                || (burn > 0 && (!paper.is(Items.PAPER) || paper.getCount() < burn))) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_BENCH_NOT_READY));
            return false;
        }
        Catalog catalog = Catalog.get(sl);
        int score = score(genome, catalog);
        String rank = ribbon(score);
        // The day is the overworld clock divided into 24000-tick days, for example a clock of
        // 50000 gives day 2.
        long day = sl.getOverworldClockTime() / 24000L;
        Identifier species = pkt.species().key();

        // preflight the ribbon slot before consuming anything
        Item ribbonItem = ribbonItem(rank);
        ItemStack ribbonSlot = items.get(SLOT_RIBBON);
        // The bench refuses to judge if the earned ribbon cannot be placed. That happens when the
        // slot holds another item or a full stack of the same ribbon.
        if (ribbonItem != null && !ribbonSlot.isEmpty()
                && (!ribbonSlot.is(ribbonItem) || ribbonSlot.getCount() >= ribbonSlot.getMaxStackSize())) {
            player.sendOverlayMessage(Texts.tr(Texts.MSG_BENCH_RIBBON_FULL));
            return false;
        }

        boolean record = ShowRecords.get(sl.getServer()).submit(species, score, player.getGameProfile().name(), day);
        Certificate cert = new Certificate(player.getGameProfile().name(), score, day, rank, record);
        // Only one packet is certified per judging, even when slot 0 holds a stack.
        ItemStack output = packet.copyWithCount(1);
        output.set(ModDataComponents.CERTIFICATE.get(), cert);
        packet.shrink(1);
        if (burn > 0) {
            paper.shrink(burn);
        }
        items.set(SLOT_OUTPUT, output);
        if (ribbonItem != null) {
            if (ribbonSlot.isEmpty()) {
                items.set(SLOT_RIBBON, new ItemStack(ribbonItem));
            } else {
                // ribbonSlot is the live stack from the inventory, so growing it changes the slot
                // directly. The preflight check guarantees it is the same ribbon and below its
                // maximum stack size.
                ribbonSlot.grow(1);
            }
        }
        if (record) {
            // The prize is one emerald per ten points, with at least one: a score of 86 pays 8,
            // and a score of 5 pays 1. If the inventory is full, the prize is dropped at the
            // player.
            ItemStack prize = new ItemStack(Items.EMERALD, Math.max(1, score / 10));
            if (!player.getInventory().add(prize)) {
                player.drop(prize, false);
            }
            CultivarTrigger.fire(player, "show_record");
        }
        if ("gold".equals(rank)) {
            CultivarTrigger.fire(player, "gold_ribbon");
        }
        // These fields are only set after a completed judging, and they are saved with the block.
        this.last = cert;
        this.lastSpecies = species;
        sl.playSound(null, getBlockPos(), record ? SoundEvents.PLAYER_LEVELUP : SoundEvents.BOOK_PAGE_TURN,
                SoundSource.BLOCKS, 0.7f, 1.2f);
        markUpdated();
        return true;
    }

    // -------------------------------------------------------------- machine

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Instant on judge → no per-tick work; sync handled by markUpdated.
    }

    // ----------------------------------------------------------------- menu

    @Override
    public Component getDisplayName() {
        return Texts.tr(Texts.SCREEN_SHOW_BENCH);
    }

    /**
     * The menu receives this block entity and its position, so it reads and writes the same
     * inventory.
     */
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ShowBenchMenu(id, inv, this, getBlockPos());
    }

    // ------------------------------------------------------------------ NBT

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Both fields are written only when set, and loading reads a missing key back as null.
        if (last != null) {
            output.store("last", Certificate.CODEC, last);
        }
        if (lastSpecies != null) {
            output.store("last_species", Identifier.CODEC, lastSpecies);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        last = input.read("last", Certificate.CODEC).orElse(null);
        lastSpecies = input.read("last_species", Identifier.CODEC).orElse(null);
    }

    /**
     * Both the output slot and the ribbon slot reject every insertion, so only judge() fills them.
     */
    @Override
    protected boolean acceptsInSlot(int slot, ItemStack stack) {
        return switch (slot) {
            case SLOT_PACKET -> stack.getItem() instanceof SeedPacketItem;
            case SLOT_PAPER -> stack.is(Items.PAPER);
            default -> false;
        };
    }
}
