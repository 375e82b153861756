/*
 * Registers the operator-only /cultivar command tree and answers each subcommand by reading one
 * figure source: tick costs, pending async jobs, blight, the crop index, wind at the caller,
 * pedigree lines, or a Punnett offspring simulation. Every handler sends its text through reply
 * and returns a count as the Brigadier result, so scripts and command blocks can read the main
 * number without parsing the chat. Only punnett takes arguments, and both genomes are parsed
 * before any simulation starts.
 */
package com.ixnorio.command;

import com.ixnorio.CultivarConfig;
import com.ixnorio.data.Catalog;
import com.ixnorio.genetics.Genome;
import com.ixnorio.genetics.Inheritance;
import com.ixnorio.genetics.PunnettSimulator;
import com.ixnorio.util.Rng;
import com.ixnorio.world.AsyncWork;
import com.ixnorio.world.BlightSystem;
import com.ixnorio.world.LevelState;
import com.ixnorio.world.PedigreeData;
import com.ixnorio.world.TickStats;
import com.ixnorio.world.WindSystem;
import com.ixnorio.world.WindVector;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The operator-only {@code /cultivar} command: read-only diagnostics, one subcommand per figure
 * shown. Nothing here changes the world.
 */
public final class CultivarCommands {

    /** Offspring simulated by {@code punnett}. */
    private static final int DEFAULT_SAMPLES = 2000;

    /**
     * Carries the parser's own message, so a malformed hex argument reaches the sender as a normal
     * command error rather than an uncaught exception.
     */
    private static final DynamicCommandExceptionType BAD_GENOME = new DynamicCommandExceptionType(
            message -> Component.literal("Invalid genome: " + message));

    private CultivarCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // The permission check sits on the root literal and covers every subcommand. Punnett is
        // executable only on the father node, so it needs both words; "/cultivar punnett abc"
        // alone is reported as incomplete.
        dispatcher.register(Commands.literal("cultivar")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("tickstats").executes(CultivarCommands::tickStats))
                .then(Commands.literal("async").executes(CultivarCommands::async))
                .then(Commands.literal("blight").executes(CultivarCommands::blight))
                .then(Commands.literal("crops").executes(CultivarCommands::crops))
                .then(Commands.literal("wind").executes(CultivarCommands::wind))
                .then(Commands.literal("pedigree").executes(CultivarCommands::pedigree))
                .then(Commands.literal("punnett")
                        .then(Commands.argument("mother", StringArgumentType.word())
                                .then(Commands.argument("father", StringArgumentType.word())
                                        .executes(CultivarCommands::punnett)))));
    }

    private static void reply(CommandSourceStack source, String line) {
        // Passing false means the line goes only to the sender and is not broadcast to other
        // operators.
        source.sendSuccess(() -> Component.literal(line), false);
    }

    private static int tickStats(CommandContext<CommandSourceStack> context) {
        Map<String, TickStats.Figures> figures = TickStats.figures();
        reply(context.getSource(), "Tick cost over the last " + TickStats.WINDOW + " ticks:");
        // The figures are divided by 1e6, so they are treated as nanoseconds and shown as
        // milliseconds; for example, 2,500,000 prints as 2.500 ms.
        figures.forEach((key, f) -> reply(context.getSource(), String.format(Locale.ROOT,
                "  %s: last %.3f ms, average %.3f ms, peak %.3f ms, %d items",
                key, f.last() / 1e6, f.average() / 1e6, f.peak() / 1e6, f.items())));
        // The result is the number of tracked keys, not a time.
        return figures.size();
    }

    private static int async(CommandContext<CommandSourceStack> context) {
        int pending = AsyncWork.pending();
        reply(context.getSource(), "Async jobs pending: " + pending);
        // A result of 0 means the async queue was empty when the command ran.
        return pending;
    }

    private static int blight(CommandContext<CommandSourceStack> context) {
        BlightSystem blight = LevelState.get(context.getSource().getLevel()).blight();
        reply(context.getSource(), "Blight: " + blight.queued() + " spread attempts queued; last tick "
                + blight.lastAttempts() + " attempts, " + blight.lastInfections() + " infections");
        return blight.queued();
    }

    private static int crops(CommandContext<CommandSourceStack> context) {
        LevelState state = LevelState.get(context.getSource().getLevel());
        reply(context.getSource(), "Crops: " + state.cropCount() + " indexed, " + state.infectedCount() + " blighted");
        return state.cropCount();
    }

    private static int wind(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Console and command-block sources have no player, so this throws a command error for
        // them; wind is sampled only at a player's block position.
        ServerPlayer player = context.getSource().getPlayerOrException();
        BlockPos pos = player.blockPosition();
        WindVector wind = WindSystem.get(context.getSource().getLevel(), pos);
        reply(context.getSource(), String.format(Locale.ROOT, "Wind at %s: blowing %s, strength %.2f",
                pos.toShortString(), wind.compass(), wind.strength()));
        return 1;
    }

    private static int pedigree(CommandContext<CommandSourceStack> context) {
        PedigreeData data = PedigreeData.get(context.getSource().getServer());
        int size = data.size();
        // Ids are handed out from 1 upwards and never removed, so walking them finds every line.
        Map<PedigreeData.Kind, Integer> byKind = new EnumMap<>(PedigreeData.Kind.class);
        int found = 0;
        // The walk ends when it has found as many records as size reports, or at the first id with
        // no record. For example, with size 3 and ids 1 to 3, it reads ids 1, 2 and 3 and then
        // stops.
        for (long id = 1; found < size; id++) {
            PedigreeData.Record record = data.get(id);
            if (record == null) break;
            // Each stored kind name is mapped back to its enum and counted from 1. Because the map
            // is an EnumMap, the printed lines follow the enum's declaration order, and kinds with
            // no records print nothing.
            byKind.merge(PedigreeData.Kind.byName(record.kind()), 1, Integer::sum);
            found++;
        }
        reply(context.getSource(), "Pedigree lines: " + size);
        byKind.forEach((kind, count) -> reply(context.getSource(),
                "  " + kind.name().toLowerCase(Locale.ROOT) + ": " + count));
        // The result is the size reported by the data, even if the walk stopped early.
        return size;
    }

    private static int punnett(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Genome mother = genome(StringArgumentType.getString(context, "mother"));
        Genome father = genome(StringArgumentType.getString(context, "father"));
        ServerLevel level = context.getSource().getLevel();
        // The config is read again on each call, so a changed mutation setting applies to the next
        // simulation without a restart.
        Inheritance.MutationSettings mutation = new Inheritance.MutationSettings(
                CultivarConfig.GENETICS_ENABLED.get(),
                CultivarConfig.MUTATION_RATE_MULTIPLIER.get().floatValue(),
                CultivarConfig.MUTATION_ONLY_ALLELES_ENABLED.get());
        // The simulation runs DEFAULT_SAMPLES offspring against this level's catalog table and
        // draws from the level's own random source.
        PunnettSimulator.Result result = PunnettSimulator.simulate(mother, father, Catalog.get(level).table(),
                DEFAULT_SAMPLES, Rng.of(level.getRandom()), mutation);
        for (String line : result.describe()) {
            reply(context.getSource(), line);
        }
        return result.samples();
    }

    private static Genome genome(String hex) throws CommandSyntaxException {
        try {
            // Any IllegalArgumentException from parsing is rethrown as BAD_GENOME with the same
            // message.
            return Genome.fromHex(hex);
        } catch (IllegalArgumentException e) {
            throw BAD_GENOME.create(e.getMessage());
        }
    }
}
