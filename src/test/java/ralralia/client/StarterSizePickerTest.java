/*
 * Tests the starter-size picker through the running game: the client screen and its buttons, the
 * choice payload sent to the server, the record of choices kept in the world folder, and the
 * command and game rule that allow a new pick or a reset. Setup forgets the player's pick, then
 * ticks a second so the picker reaches the client. Teardown restores the saved config, closes the
 * screen, turns the re-pick rule off and sets the base size back to 1. Both end by calling
 * game.shown(), which drains what was displayed, so each test reads only its own messages.
 */
package ralralia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralralia.TestSupport.config;
import static ralralia.TestSupport.size;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaConfig;
import ralralia.common.StarterSizes;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.level.storage.LevelResource;

import standin.launch.Game;

/** The starter-size picker: choose, postpone, re-pick, reset. */
class StarterSizePickerTest {
    /**
     * The one running game whose server, client and player every test here drives.
     */
    private final Game game = Game.get();
    /**
     * Captured when the test object is built, before any config(...) call in a test, so restore
     * can hand it back to RalraliaConfig.apply.
     */
    private final RalraliaConfig saved = RalraliaConfig.INSTANCE;

    /** Each test starts with no pick on record and the picker open. */
    @BeforeEach
    void noPick() {
        StarterSizes.reset(game.server, game.player());
        // A second of ticks lets the server notice that no pick is on record and open the picker
        // on the client. The shown() call then empties the message log.
        game.tickSecond();
        game.shown();
    }

    @AfterEach
    void restore() {
        RalraliaConfig.apply(saved);
        game.client.setScreen(null);
        // The rule is looked up by its name in GameRules.KEYS and switched off, so a re-pick test
        // cannot leave re-picking allowed for the tests after it.
        game.server.overworld().getGameRules().getRule(net.minecraft.world.level.GameRules.KEYS.get("ralraliaStarterRepick")).set(false);
        ((IResizeableLiving) game.player()).setBaseSize(1);
        game.tickSecond();
        game.shown();
    }

    /** Clicks the widget whose label starts with the text. */
    private void click(String label) {
        // The first widget whose label starts with the text wins. "Giant" therefore selects the
        // card, and the longer "Start as Giant" selects the confirm button.
        for (AbstractWidget widget : game.client.screen.renderables()) {
            if (widget.getMessage().getString().startsWith(label)) {
                widget.onClick();
                return;
            }
        }
        // Fails the test with the label it looked for, rather than passing silently when the
        // screen lacks that button.
        throw new AssertionError("No " + label + " on the screen");
    }

    /**
     * Sends the choice payload straight from the client, skipping the screen, so the server's own
     * checks on size and the later flag are what get tested. The second of ticks lets the server
     * answer.
     */
    private void answer(float size, boolean later) {
        Services.platform().sendToServer(new Payloads.StarterSizeChoice(size, later));
        game.tickSecond();
    }

    @Test
    void choosingTheGiantCardResizesRecordsAndIsNotAskedAgain() throws Exception {
        assertInstanceOf(StarterSizeScreen.class, game.client.screen);
        // The first click selects the card and the second confirms it. The Giant card gives size
        // 8.
        click("Giant");
        click("Start as Giant");
        game.tickSecond();
        assertEquals(8f, size(game.player()));
        assertNull(game.client.screen);
        // Choices are kept in a JSON file at the root of the world folder.
        Path file = game.server.getWorldPath(LevelResource.ROOT).resolve("ralralia_starter_sizes.json");
        // toString on the list joins all lines into one string, so the UUID is found on whichever
        // line it sits.
        assertTrue(Files.readAllLines(file).toString().contains(game.player().getUUID().toString()), "recorded");
        assertTrue(game.shown().contains("[Chat] You start as Giant (8×)"));
        // Fires the join event again, as a rejoin would. Because the pick is now on record, no
        // picker opens.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(game.player().connection, null, game.server);
        game.tickSecond();
        assertNull(game.client.screen);
    }

    @Nested
    class Later {
        @Test
        void laterPostponesWithItsMessage() {
            click("Pick later");
            game.tickSecond();
            assertNull(game.client.screen);
            // Setup drained the log earlier, so this postpone message is the only thing shown.
            assertEquals(List.of("[Chat] No starting size yet: you will be asked again when you next join"), game.shown());
        }

        @Test
        void whereLaterIsNotAllowedThePickerComesBack() {
            config(c -> c.starterSize.allowLater = false);
            // The screen is closed first, so a picker found afterwards must have been reopened by
            // the server's reply.
            game.client.setScreen(null);
            // Asks to postpone, with a size of 0. With allowLater off, the server sends the picker
            // again instead.
            answer(0, true);
            assertInstanceOf(StarterSizeScreen.class, game.client.screen);
        }

        @Test
        void aSizeOutsideTheRangeOrNoPresetBringsThePickerBack() {
            config(c -> c.starterSize.allowCustom = true);
            game.client.setScreen(null);
            // With custom sizes allowed, 100 is still refused as out of range.
            answer(100, false);
            assertInstanceOf(StarterSizeScreen.class, game.client.screen);
            config(c -> c.starterSize.allowCustom = false);
            game.client.setScreen(null);
            // With custom sizes off, 3 is refused because it is not one of the preset cards.
            // Neither refusal changes the size, which stays 1.
            answer(3, false);
            assertInstanceOf(StarterSizeScreen.class, game.client.screen);
            assertEquals(1f, size(game.player()));
        }
    }

    @Nested
    class Repick {
        @Test
        void withTheRuleAndTheConfigThePlayerPicksAgain() {
            // A normal pick is made first, so a pick is on record and the picker is closed before
            // the re-pick is asked for.
            click("Start as Normal");
            game.tickSecond();
            config(c -> c.starterSize.allowRepick = true);
            // Re-picking needs both switches: the allowRepick config flag and the game rule.
            game.command("/gamerule ralraliaStarterRepick true");
            game.command("/ralralia starter");
            game.tickSecond();
            assertInstanceOf(StarterSizeScreen.class, game.client.screen);
            click("Tiny");
            click("Start as Tiny");
            game.tickSecond();
            assertEquals(0.125f, size(game.player()));
            assertTrue(game.shown().contains("[Chat] Your size is now Tiny (0.125×)"));
        }

        @Test
        void withEitherOffTheCommandSaysNo() {
            click("Start as Normal");
            game.tickSecond();
            // Drains the messages from the normal pick, so only the refusals are counted below.
            game.shown();
            config(c -> c.starterSize.allowRepick = true);
            // First try: the config allows re-picking but the rule is still off, since every
            // teardown turns it off.
            game.command("/ralralia starter");
            game.tickSecond();
            config(c -> c.starterSize.allowRepick = false);
            game.command("/gamerule ralraliaStarterRepick true");
            // Second try: the rule is on but the config now forbids re-picking. Both tries are
            // refused, so the refusal text appears twice.
            game.command("/ralralia starter");
            game.tickSecond();
            assertNull(game.client.screen);
            List<String> shown = game.shown();
            assertEquals(2, shown.stream().filter(s -> s.equals("[Chat] Re-picking your starting size is not allowed here")).count());
        }
    }

    @Test
    void anOperatorResetOpensThePickerAtOnce() {
        click("Start as Normal");
        game.tickSecond();
        assertNull(game.client.screen);
        // An operator reset of the test player reopens the picker right away, without waiting for
        // a rejoin.
        game.command("/ralralia starter reset Player");
        game.tickSecond();
        assertInstanceOf(StarterSizeScreen.class, game.client.screen);
        assertTrue(game.shown().contains("[Chat] Forgot the starting size of Player"));
    }
}
