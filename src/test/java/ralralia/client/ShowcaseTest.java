package ralralia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import ralralia.api.IResizeableEntity;
import ralralia.fabric.RalraliaFabricClient;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import standin.launch.Game;

/**
 * The screenshot showcase: with its marker in the game folder, the game runs it to its end. It rebuilds the world
 * around the player, so it runs in a game of its own (its own surefire run, see pom.xml).
 */
class ShowcaseTest {
    private static final Path MARKER = Path.of("ralralia-showcase");

    @AfterAll
    static void unmark() throws IOException {
        Files.deleteIfExists(MARKER);
    }

    /** The game folder's screenshots. */
    private static File[] shots() {
        File[] files = new File("screenshots").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    void theShowcaseRunsItsScenesCommandsAndScreenshotsToItsDoneLine() throws IOException {
        Files.write(MARKER, new byte[0]);
        int shotsBefore = shots().length;
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        Game game = Game.get();
        Vec3 arena = game.player().position();
        int ticks = 0;
        float largestOnClient = 0;
        try {
            while (RalraliaFabricClient.showcaseRunning(game.client) && ticks < 2000) {
                game.tick();
                ticks++;
                largestOnClient = Math.max(largestOnClient, ((IResizeableEntity) game.client.player).getSizeMultiplier());
            }
        } finally {
            System.setErr(err);
        }
        assertEquals(760, ticks);
        assertTrue(log.toString().contains("RALRALIA SHOWCASE DONE"), log::toString);
        assertEquals(34, shots().length - shotsBefore);
        // The size-32 scene is size 32 on the client too.
        assertEquals(32f, largestOnClient);
        // Its commands ran on the server: the last scene stands a size-16 player back where the arena was built,
        // with the pool dug in front of it.
        assertEquals(16f, ((IResizeableEntity) game.player()).getSizeMultiplier());
        assertEquals(arena.z, game.player().getZ(), 1e-2);
        assertTrue(game.server.overworld().getBlockState(BlockPos.containing(arena.x, arena.y, arena.z).offset(0, -6, 10)).is(Blocks.WATER));
    }
}
