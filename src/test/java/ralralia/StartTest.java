package ralralia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import ralralia.api.IResizeableLiving;
import ralralia.platform.Services;

import standin.launch.Game;

/** The start: the mod loads through its entrypoints, writes its config, and the player's commands run. */
class StartTest {
    @Test
    void startLoadsTheModAndRunsThePlayersCommands() {
        Game game = Game.get();
        assertTrue(Files.isRegularFile(Services.platform().configDir().resolve("ralralia.json")));
        game.shown();
        game.command("/ralralia size @s 2");
        game.tickSecond();
        assertTrue(game.shown().contains("[Chat] Set the size of Player to 2"));
        ((IResizeableLiving) game.player()).setBaseSize(1);
        game.tickSecond();
    }
}
