package ralralia.debug;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import ralralia.common.RalraliaConfig;

import standin.launch.Game;

/** The in-game self-test runs every suite to the end and leaves the config as it was. */
class SelfTestTest {
    @Test
    void theSelfTestRunsToTheEndAndLeavesTheConfig() {
        Game game = Game.get();
        RalraliaConfig before = RalraliaConfig.INSTANCE;
        game.shown();
        game.command("/ralralia selftest");
        game.tickSecond();
        assertSame(before, RalraliaConfig.INSTANCE);
        assertTrue(game.shown().stream().anyMatch(s -> s.startsWith("[Chat] Self-test")));
        List<String> failures = SelfTest.run(game.server.overworld());
        // Only the checks that need what the stand-in does not rebuild may fail: walking and
        // climbing under AI and physics, and a boat floating on water.
        for (String failure : failures) {
            assertTrue(failure.startsWith("walk: ") || failure.startsWith("a 1/8 ") && failure.contains("sits in a boat"), failure);
        }
    }
}
