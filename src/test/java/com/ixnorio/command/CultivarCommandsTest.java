/*
 * Runs the mod's /cultivar subcommands through the running test server's command dispatcher and
 * checks both the integer each one returns and the lines it sends the player. A helper runs a line
 * as a player at permission level 2 and keeps only the system messages that this command added, so
 * output already held by the same player is ignored. The first test compares each printed figure
 * with the live state it reports, such as the level's crop index, the pedigree store and the tick
 * statistics. The second checks that malformed genome hex, a console source for a position-based
 * command and a level-0 player are all refused with a result of 0.
 */
package com.ixnorio.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnorio.TestGame;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Gene;
import com.ixnorio.genetics.Genome;
import com.ixnorio.world.Field;
import com.ixnorio.world.LevelState;
import com.ixnorio.world.PedigreeData;
import com.ixnorio.world.TickStats;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CultivarCommandsTest {
    /**
     * Returns the dispatcher's result. performPrefixedCommand strips a leading slash if there is
     * one, which is why lines with and without "/" both work below.
     */
    private static int run(CommandSourceStack source, String line) {
        return TestGame.server().getCommands().performPrefixedCommand(source, line);
    }

    /** Runs a command as an operator player; what the player was told. */
    private static List<String> said(ServerPlayer player, String line, int[] result) {
        // The message count is taken before the command runs so the returned slice holds only this
        // command's output.
        int before = player.systemMessages().size();
        // result is a one-element out-parameter, so a caller gets both the return value and the
        // messages from one call. Level 2 is used because level 0 is refused, as the second test
        // shows.
        result[0] = run(CommandSourceStack.forPlayer(player, TestGame.level(), 2), line);
        return player.systemMessages().subList(before, player.systemMessages().size()).stream()
                .map(Component::getString).toList();
    }

    @Test
    void theCultivarCommandPrintsEachFigureThroughTheServersDispatcher() {
        ServerPlayer player = TestGame.newPlayer("Agronomist");
        int[] result = new int[1];
        BlockPos pos = TestGame.area();
        Field.plant(pos, CropSpecies.MAIZE, Field.HARDY, 0L);
        Field.plant(pos.east(2), CropSpecies.MAIZE, Field.HARDY, 0L);
        // The tick comes before the index is read. The assertion below only needs at least the two
        // plantings, since other crops share the level.
        TestGame.tick(1);
        // Other tests' crops grow and die on the shared server, so the figure is read against the index itself.
        LevelState state = LevelState.get(TestGame.level());
        List<String> lines = said(player, "/cultivar crops", result);
        // The command's result is the indexed crop count, and its first line repeats that count
        // with the blighted count.
        assertEquals(state.cropCount(), result[0]);
        assertTrue(result[0] >= 2);
        assertEquals("Crops: " + state.cropCount() + " indexed, " + state.infectedCount() + " blighted", lines.getFirst());

        // The player is moved to the centre of the planted block so the wind report names that
        // block's coordinates.
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        String wind = said(player, "/cultivar wind", result).getFirst();
        // The direction must be one of eight compass names, and the strength is printed with
        // exactly two decimals, for example 0.37.
        assertTrue(wind.matches("Wind at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()
                + ": blowing (north|south|east|west|north-east|north-west|south-east|south-west), strength \\d\\.\\d\\d"),
                wind);

        PedigreeData pedigree = PedigreeData.get(TestGame.server());
        said(player, "/cultivar pedigree", result);
        // The count before the new entry is kept because pedigree data is server-wide and other
        // tests may already have added lines.
        int lines0 = result[0];
        pedigree.create(Identifier.parse("cultivar:maize"), 0, 0, PedigreeData.Kind.EDITED, 0, Field.HARDY.toHex());
        lines = said(player, "/cultivar pedigree", result);
        assertEquals(lines0 + 1, result[0]);
        assertEquals("Pedigree lines: " + (lines0 + 1), lines.getFirst());
        // At least one breakdown line reports a positive count for the edited kind.
        assertTrue(lines.stream().anyMatch(l -> l.matches("  edited: [1-9]\\d*")), lines.toString());

        // The withGene call makes the genome heterozygous at yield (alleles 1 and 3), so crossing
        // it with itself segregates. The command returns the number of simulated crosses, 2000.
        Genome het = Field.HARDY.withGene(Gene.YIELD, 1, 3);
        lines = said(player, "/cultivar punnett " + het.toHex() + " " + het.toHex(), result);
        assertEquals(2000, result[0]);
        assertTrue(lines.getFirst().startsWith("Simulated 2000 crosses, "), lines.getFirst());
        assertTrue(lines.size() > 3, lines.toString());
        // Crossing the homozygous hardy genome with itself hits the no-variation message, which is
        // the second line.
        lines = said(player, "/cultivar punnett " + Field.HARDY.toHex() + " " + Field.HARDY.toHex(), result);
        assertEquals("Both parents are homozygous and identical at every segregating locus: no variation expected.",
                lines.get(1));

        lines = said(player, "/cultivar tickstats", result);
        assertEquals("Tick cost over the last " + TickStats.WINDOW + " ticks:", lines.getFirst());
        // Exactly one line per tick figure follows the header, and the command returns that same
        // count.
        assertEquals(TickStats.figures().size(), lines.size() - 1);
        assertEquals(result[0], lines.size() - 1);
        assertTrue(lines.get(1).startsWith("  " + TickStats.GROWTH + ": last "), lines.get(1));
        assertTrue(said(player, "/cultivar async", result).getFirst().matches("Async jobs pending: \\d+"));
        assertTrue(said(player, "/cultivar blight", result).getFirst()
                .matches("Blight: \\d+ spread attempts queued; last tick \\d+ attempts, \\d+ infections"));
    }

    @Test
    void badArgumentsAndMissingRightsAreRefusedByTheDispatcher() {
        ServerPlayer player = TestGame.newPlayer("Novice");
        int[] result = new int[1];
        String hardy = Field.HARDY.toHex();
        // A hex string of the wrong length is rejected with the expected length in the message,
        // and the result is 0.
        List<String> lines = said(player, "/cultivar punnett abc " + hardy, result);
        assertEquals(0, result[0]);
        assertEquals("Invalid genome: Genome hex must be " + hardy.length() + " characters", lines.getFirst());
        // The length is right but "zz" is not hex, so parsing fails with a different message after
        // the same prefix.
        lines = said(player, "/cultivar punnett " + "zz" + hardy.substring(2) + " " + hardy, result);
        assertEquals(0, result[0]);
        assertTrue(lines.getFirst().startsWith("Invalid genome: "), lines.getFirst());

        // Wind is read where a player stands; the console has no position of its own to read.
        CommandSourceStack console = CommandSourceStack.console(TestGame.level());
        assertEquals(0, run(console, "cultivar wind"));
        assertEquals("A player is required to run this command here", console.consoleOutput().getFirst().getString());

        int before = player.systemMessages().size();
        // At permission level 0 the subcommand is not available, so the dispatcher's own
        // unknown-command error is what the player sees.
        assertEquals(0, run(CommandSourceStack.forPlayer(player, TestGame.level(), 0), "/cultivar crops"));
        assertTrue(player.systemMessages().get(before).getString().startsWith("Unknown"),
                player.systemMessages().get(before).getString());
    }
}
