/*
 * Builds, on the server, the extra tooltip lines and an optional progress fraction for a hovered
 * block entity, and defines the codec that carries them to the client. of() checks the block
 * entity's type and adds lines for it, with helpers for crops, managed soil and the exchange
 * crate. Every inventory machine also gets a boost line. A progress of -1 means no bar, and of()
 * returns null when it runs off the server or finds neither lines nor progress.
 */
package com.ixnorio.compat.jade;

import com.ixnorio.CultivarConfig;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.BurnPanBlockEntity;
import com.ixnorio.blockentity.ClimateControllerBlockEntity;
import com.ixnorio.blockentity.CompostBinBlockEntity;
import com.ixnorio.blockentity.ContractBoardBlockEntity;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.GeneEditorBlockEntity;
import com.ixnorio.blockentity.InventoryBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.blockentity.MutagenChamberBlockEntity;
import com.ixnorio.blockentity.NutrientSpreaderBlockEntity;
import com.ixnorio.blockentity.PollinationUnitBlockEntity;
import com.ixnorio.blockentity.ProcessingStationBlockEntity;
import com.ixnorio.blockentity.ProduceExchangeBlockEntity;
import com.ixnorio.blockentity.ProgressMachine;
import com.ixnorio.blockentity.SeedBankBlockEntity;
import com.ixnorio.blockentity.ShowBenchBlockEntity;
import com.ixnorio.blockentity.ThermalShockUnitBlockEntity;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Gene;
import com.ixnorio.market.GradeLogic;
import com.ixnorio.market.MarketData;
import com.ixnorio.market.MarketValues;
import com.ixnorio.registry.ModItems;
import com.ixnorio.util.GeneText;
import com.ixnorio.util.Texts;
import com.ixnorio.world.GrowthRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** What the server reports as extra Jade lines; the client renders it on hover. */
public record BlockInfo(List<Component> lines, float progress) {

    /**
     * Writes the line list, capped by ByteBufCodecs.list(16) at 16 entries, then the float
     * progress. Decoding rebuilds the record through the canonical constructor, so the field order
     * here must match the record's.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockInfo> STREAM_CODEC =
            StreamCodec.composite(
                    ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list(16)), BlockInfo::lines,
                    ByteBufCodecs.FLOAT, BlockInfo::progress, BlockInfo::new);

    /**
     * Build the info for a block entity, or {@code null} when there is nothing to report.
     */
    public static @Nullable BlockInfo of(BlockEntity be, BlockState state, Player player) {
        // The ServerLevel is needed by Catalog.get and by exchange() for market data, so a
        // client-side level reports nothing.
        if (!(be.getLevel() instanceof ServerLevel level)) {
            return null;
        }

        List<Component> lines = new ArrayList<>();
        // -1 stands for "no progress bar". Machines implementing ProgressMachine start from their
        // own fraction, and the crop case below overwrites it.
        float progress = be instanceof ProgressMachine m ? m.progressFraction() : -1f;
        switch (be) {
            case CropBlockEntity crop -> {
                crop(lines, crop, state, player);
                // Progress across the six growth steps, counting the partial current stage.
                int s = state.getBlock() instanceof CultivarCropBlock ? CultivarCropBlock.stage(state) : 0;
                // Clamped to at least 20 ticks, so a species with a zero or tiny ticksPerStage
                // cannot drive the division below toward zero or infinity.
                int ticksPerStage = Math.max(20, Catalog.get(level).species(crop.speciesKey()).ticksPerStage());
                // At MAX_STAGE the partial share is forced to 0, so a fully grown crop gives
                // (MAX_STAGE + 0) / MAX_STAGE = 1 and the bar is full.
                float within = s < CultivarCropBlock.MAX_STAGE ? Math.min(1f, crop.progress() / ticksPerStage) : 0f;
                progress = Math.min(1f, (s + within) / (float) CultivarCropBlock.MAX_STAGE);
            }
            case ManagedSoilBlockEntity soil -> soil(lines, soil);
            case ProduceExchangeBlockEntity ex -> exchange(lines, ex, level);
        case ContractBoardBlockEntity cb -> {
            // The tier is shown one-based, so tier 0 reads as 1.
            lines.add(Texts.tr(Texts.UI_CB_REPUTATION, cb.reputation(), cb.tier() + 1));
            // Contract slots are Optionals, and only the filled ones count as open orders.
            long open = cb.contracts().stream().filter(Optional::isPresent).count();
            lines.add(Texts.tr(Texts.JADE_ORDERS, open));
        }
        case ProcessingStationBlockEntity ps -> {
            // Shows what the current input would make, and that the grade carries over.
            ItemStack made = ps.preview();
            // An empty preview means the current input makes nothing, so no lines are added.
            if (!made.isEmpty()) {
                lines.add(Texts.tr(Texts.UI_PS_MAKES, ps.batch(),
                        ps.getItem(0).getHoverName(), made.getCount(), made.getHoverName()));
                lines.add(Texts.tr(Texts.UI_PS_GRADE_KEPT,
                        Texts.tr(GradeLogic.of(made).translationKey())));
            }
        }
        case MutagenChamberBlockEntity ch -> lines.add(Texts.tr(Texts.JADE_VIAL, ch.vialUses()));
        case ThermalShockUnitBlockEntity th -> lines.add(Texts.tr(Texts.JADE_COOLANT, th.coolant()));
        case CompostBinBlockEntity cb -> lines.add(Texts.tr(Texts.JADE_CHARGE, cb.charge(),
                CompostBinBlockEntity.FULL_CHARGE));
        case SeedBankBlockEntity b -> lines.add(Texts.tr(Texts.JADE_LINES, b.lines().size(), b.capacity()));
        // Fuel is divided by 20 ticks per second to show seconds.
        case PollinationUnitBlockEntity u -> lines.add(u.isActive()
                ? Texts.tr(Texts.JADE_UNIT_ACTIVE, u.fuel() / 20)
                : Texts.tr(Texts.JADE_UNIT_IDLE));
        case BurnPanBlockEntity pan -> lines.add(Texts.tr(Texts.JADE_BURNS, pan.burnsLeft()));
        case NutrientSpreaderBlockEntity sp -> {
            ItemStack payload = sp.loaded();
            lines.add(payload.isEmpty()
                    ? Texts.tr(Texts.JADE_EMPTY)
                    : Texts.tr(Texts.JADE_LOADED, payload.getCount(), payload.getHoverName()));
        }
        case ClimateControllerBlockEntity ctl -> lines.add(ctl.isSealed()
                ? Texts.tr(Texts.JADE_SEALED, ctl.volume(), degrees(ctl.temperature()), degrees(ctl.setpoint()))
                : Texts.tr(Texts.READOUT_UNSEALED));
        case GeneEditorBlockEntity e -> {
            // The editing line is shown only while an edit is under way. floorMod wraps any gene
            // index into Gene.VALUES, so -1 maps to the last gene and COUNT maps to the first.
            if (e.progressFraction() > 0f) {
                lines.add(Texts.tr(Texts.JADE_EDITING,
                        GeneText.gene(Gene.VALUES[Math.floorMod(e.gene(), Gene.COUNT)])));
            }
        }
            // Reports nothing until a certificate exists, and the species falls back to "?" when
            // it is unknown.
            case ShowBenchBlockEntity sb -> sb.last().ifPresent(cert -> lines.add(Texts.tr(
                    Texts.JADE_LAST_CERT,
                    sb.lastSpecies().map(GeneText::species).orElse(Component.literal("?")),
                    cert.score())));
            default -> {}
        }

        // Every inventory machine reports its remaining boost time in seconds.
        if (be instanceof InventoryBlockEntity inv && inv.boostTicks() > 0) {
            lines.add(Texts.tr(Texts.UI_PS_OILED, inv.boostTicks() / 20));
        }

        // Nothing to show: no record at all rather than an empty one.
        if (lines.isEmpty() && progress < 0f) {
            return null;
        }
        // List.copyOf gives the record an unmodifiable snapshot, so later changes to the working
        // list cannot reach it.
        return new BlockInfo(List.copyOf(lines), progress);
    }

    /**
     * Adds crop lines in a fixed order: stage, badges, blight, growth limit, stress and the lens
     * hint.
     */
    private static void crop(List<Component> lines, CropBlockEntity crop, BlockState state, Player player) {
        int stage = state.getBlock() instanceof CultivarCropBlock ? CultivarCropBlock.stage(state) : 0;
        // The block-state stage is zero-based, so it is shown plus one against a fixed total of 7.
        lines.add(Texts.tr(Texts.JADE_STAGE, stage + 1, 7, Texts.stage(stage)));

        // Status badges, joined on one line.
        var badges = new ArrayList<Component>();
        if (crop.isPollinated()) badges.add(Texts.tr(Texts.UI_HUD_POLLINATED));
        if (crop.isBagged()) badges.add(Texts.tr(Texts.UI_HUD_BAGGED));
        if (crop.isGrafted()) badges.add(Texts.tr(Texts.UI_HUD_GRAFTED));
        if (crop.isWild()) badges.add(Texts.tr(Texts.UI_BADGE_WILD));
        if (!badges.isEmpty()) {
            lines.add(Component.empty().append(join(badges)));
        }

        // A blighted plant names its strain when known.
        if (crop.isBlighted()) {
            // A blighted crop with no strain recorded shows the UNKNOWN text instead of a strain
            // name.
            Component name = crop.strain() != null
                    ? GeneText.strain(crop.strain()) : Texts.tr(Texts.UNKNOWN);
            lines.add(Texts.tr(Texts.UI_HUD_BLIGHTED, name).withStyle(ChatFormatting.RED));
        }

        var limit = crop.lastLimit();
        // The limit reason is shown only while the crop can still grow. Its translation key is
        // "jade.cultivar.limit." plus the lowercased enum name, and Locale.ROOT keeps locale case
        // rules from changing that key.
        if (limit != GrowthRules.Limit.NONE && stage < CultivarCropBlock.MAX_STAGE) {
            lines.add(Texts.tr(Texts.JADE_LIMITED,
                    Texts.tr("jade.cultivar.limit." + limit.name().toLowerCase(Locale.ROOT)))
                    .withStyle(ChatFormatting.GOLD));
        }
        if (crop.stress() > 0) {
            lines.add(Texts.tr(Texts.JADE_STRESS, crop.stress()));
        }

        // Only when the player is holding no Hand Lens in either hand, hint that one exists.
        if (crop.genome() != null
                && !player.getMainHandItem().is(ModItems.HAND_LENS.get())
                && !player.getOffhandItem().is(ModItems.HAND_LENS.get())) {
            lines.add(Texts.tr(Texts.JADE_LENS_HINT).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /** Joins parts with a middle-dot separator. */
    private static Component join(List<Component> parts) {
        // The separator goes only between parts, so three badges become "A · B · C" and a single
        // badge has no dot.
        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) out.append(Component.literal(" · "));
            out.append(parts.get(i));
        }
        return out;
    }

    private static void soil(List<Component> lines, ManagedSoilBlockEntity soil) {
        lines.add(Texts.tr(Texts.JADE_MOISTURE, soil.moisture()));
        // Exhaustion takes precedence, and the low warning is checked only otherwise. With the
        // config not loaded, the floor defaults to 10, so the warning appears below 20.
        if (soil.isExhausted()) {
            lines.add(Texts.tr(Texts.JADE_SOIL_EXHAUSTED).withStyle(ChatFormatting.RED));
        } else if (soil.lowestNutrient() < (CultivarConfig.isLoaded() ? CultivarConfig.NUTRIENT_FLOOR.get() : 10) * 2) {
            // Warn when the lowest nutrient drops under twice the floor, before exhaustion.
            lines.add(Texts.tr(Texts.JADE_SOIL_LOW).withStyle(ChatFormatting.GOLD));
        }
    }

    /**
     * Sums unit counts and market value over the crate slots, skipping empty stacks and items
     * whose base value is zero or less.
     */
    private static void exchange(List<Component> lines, ProduceExchangeBlockEntity ex, ServerLevel level) {
        MarketData market = MarketData.get(level.getServer());
        int units = 0;
        float value = 0f;
        for (int i = 0; i < ProduceExchangeBlockEntity.CRATE_SLOTS; i++) {
            ItemStack stack = ex.getItem(i);
            if (stack.isEmpty() || MarketValues.base(stack) <= 0f) {
                continue;
            }
            units += stack.getCount();
            // Each slot is valued at its own unit price.
            value += market.unitPrice(stack) * stack.getCount();
        }
        // Locale.ROOT keeps the decimal separator a dot whatever the server locale.
        lines.add(units > 0
                ? Texts.tr(Texts.JADE_CRATE, units, String.format(Locale.ROOT, "%.2f", value))
                : Texts.tr(Texts.JADE_CRATE_EMPTY));
    }

    /**
     * Formats to two decimals with Locale.ROOT, so 21.5 shows as "21.50".
     */
    private static String degrees(float temperature) {
        return String.format(Locale.ROOT, "%.2f", temperature);
    }
}
