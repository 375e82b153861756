/*
 * Tests the mod's action criterion. CultivarTrigger.fire completes the one advancement that
 * listens for an action and also records that action as a milestone in the player's guide
 * attachment. The registered trigger's own trigger call completes criteria and leaves the guide
 * alone. Each test joins a new named player, so the list of completed listeners starts empty. The
 * last checks parse the criterion's JSON form directly.
 */
package com.ixnorio.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.JsonParser;
import com.ixnorio.TestGame;
import com.ixnorio.guide.GuideState;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModTriggers;
import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CultivarTriggerTest {
    /**
     * The eighteen action names that advancements listen for. An action outside this list, such as
     * "no_such_action", has no advancement.
     */
    static final List<String> ACTIONS = List.of(CultivarTrigger.FIRST_CROSS, CultivarTrigger.READ_THE_CODE,
            CultivarTrigger.DOMINANT, CultivarTrigger.TRUE_LINE, CultivarTrigger.ROTATION, CultivarTrigger.RESISTANT,
            CultivarTrigger.MUTANT, CultivarTrigger.OUT_OF_SEASON, CultivarTrigger.WILD_BLOOD, CultivarTrigger.BANKED,
            CultivarTrigger.PRIME_HARVEST, CultivarTrigger.FIRST_SALE, CultivarTrigger.FIRST_CONTRACT,
            CultivarTrigger.RATION, CultivarTrigger.GENE_EDIT, CultivarTrigger.SHOW_RECORD, CultivarTrigger.GOLD_RIBBON,
            CultivarTrigger.ATLAS_COMPLETE);

    /**
     * The listeners this trigger has completed for the player, in the order they fired. The
     * slicing in the first test depends on that order.
     */
    static List<CriterionTrigger.Listener<CultivarTrigger.Instance>> completed(ServerPlayer player) {
        return ModTriggers.ACTION.get().completed(player);
    }

    @Test
    void eachOfTheEighteenActionsCompletesItsAdvancementAndRecordsItsMilestone() {
        ServerPlayer player = TestGame.newPlayer("Achiever");
        for (String action : ACTIONS) {
            int before = completed(player).size();
            CultivarTrigger.fire(player, action);
            // Only the entries added by this fire call, found by slicing from the size before the
            // call.
            var done = completed(player).subList(before, completed(player).size());
            assertEquals(1, done.size(), action);
            assertEquals(action, done.getFirst().trigger().action());
            assertEquals("cultivar", done.getFirst().advancement().getNamespace());
            assertTrue(player.getData(ModAttachments.GUIDE).done(action), action);
        }
        Set<String> advancements = completed(player).stream().map(l -> l.advancement().toString()).collect(Collectors.toSet());
        // Distinct advancement ids must equal the action count, so no two actions complete the
        // same advancement.
        assertEquals(ACTIONS.size(), advancements.size());
    }

    @Test
    void anActionCompletesOnlyItsOwnCriterionOnceAndUnknownActionsOnlyRecordAMilestone() {
        ServerPlayer player = TestGame.newPlayer("Repeater");
        CultivarTrigger.fire(player, CultivarTrigger.MUTANT);
        // A second fire of the same action neither completes the criterion again nor records the
        // milestone a second time.
        CultivarTrigger.fire(player, CultivarTrigger.MUTANT);
        assertEquals(1, completed(player).size());
        GuideState state = player.getData(ModAttachments.GUIDE);
        assertEquals(1, state.milestones().stream().filter(CultivarTrigger.MUTANT::equals).count());

        // An unknown action completes nothing, but its name is still recorded as a milestone.
        CultivarTrigger.fire(player, "no_such_action");
        assertEquals(1, completed(player).size());
        assertTrue(player.getData(ModAttachments.GUIDE).done("no_such_action"));
        // The bare trigger completes BANKED's criterion, which raises the count to 2.
        ModTriggers.ACTION.get().trigger(player, CultivarTrigger.BANKED);
        assertEquals(2, completed(player).size());
        assertFalse(player.getData(ModAttachments.GUIDE).done(CultivarTrigger.BANKED),
                "the bare trigger leaves the guide alone");

        assertEquals(CultivarTrigger.ROTATION, CultivarTrigger.Instance.CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"action\":\"rotation\"}")).getOrThrow().action());
        // Without an action field, parsing fails instead of producing a criterion that matches
        // every action.
        assertTrue(CultivarTrigger.Instance.CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"player\":[]}")).isError(), "a criterion without an action");
    }
}
