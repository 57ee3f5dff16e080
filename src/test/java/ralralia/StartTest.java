package ralralia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import ralralia.platform.Services;

import standin.launch.Game;

/** The start: the mod loads through its entrypoints, writes its config, and the player's commands run. */
class StartTest {
    @Test
    void startLoadsTheModAndRunsThePlayersCommands() {
        Game game = Game.get();
        assertEquals("Fabric", Services.platform().loaderName());
        assertTrue(Files.isRegularFile(Services.platform().configDir().resolve("ralralia.json")));
        game.shown();
        game.command("/nosuchcommand");
        game.tickSecond();
        assertTrue(game.shown().contains("[Chat] Unknown command: nosuchcommand"));
    }
}
