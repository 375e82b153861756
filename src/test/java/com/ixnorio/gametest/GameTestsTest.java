/*
 * Runs the game tests on the shared test server through the host's runner and fails on any result
 * that did not pass, using that result's line as the failure message.
 */
package com.ixnorio.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnorio.TestGame;

import host.Main;

import net.minecraft.gametest.framework.GameTestRunner;

import org.junit.jupiter.api.Test;

class GameTestsTest {
    @Test
    void everyRegisteredGameTestPasses() {
        List<GameTestRunner.Result> results = Main.runGameTests(TestGame.server());
        // The expected count is fixed at 17, so adding or removing a game test means changing this
        // number.
        assertEquals(17, results.size());
        for (GameTestRunner.Result result : results) {
            assertTrue(result.passed(), result.line());
        }
    }
}
