/*
 * Tests how RalraliaConfig.load reads ralralia.json from the platform's config directory. A
 * missing file is written out with the defaults, and an edited file is read, validated and written
 * back. A load replaces RalraliaConfig.INSTANCE, and loading a missing file raises the generation
 * by exactly one. Both tests touch the real file on disk, so the setup saves any existing file and
 * the current instance, then deletes the file, and the teardown restores both.
 */
package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import ralralia.platform.Services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Loading {@code ralralia.json}, as the start reads it; the self-test checks the rules of {@link
 * RalraliaConfig#validate()} through the game.
 */
class RalraliaConfigTest {

    @Nested
    class Load {

        private Path dir;
        private Path file;
        /**
         * Recorded so the teardown removes the directory only when it did not exist before the
         * test.
         */
        private boolean dirExisted;
        /**
         * Null means there was no regular file, and the teardown then deletes whatever file the
         * test left behind.
         */
        private String original;
        private RalraliaConfig before;

        @BeforeEach
        void keepWhatIsThere() throws IOException {
            dir = Services.platform().configDir();
            file = dir.resolve("ralralia.json");
            dirExisted = Files.isDirectory(dir);
            original = Files.isRegularFile(file) ? Files.readString(file) : null;
            // Deleting the file here gives every test an absent file to start from, which
            // absentFileIsWrittenWithTheDefaults depends on.
            Files.deleteIfExists(file);
            before = RalraliaConfig.INSTANCE;
        }

        @AfterEach
        void putItBack() throws IOException {
            // The instance swapped in by load is put back before bump runs, so later tests see the
            // configuration that was in force before this one.
            RalraliaConfig.INSTANCE = before;
            RalraliaConfig.bump();
            if (original != null) {
                Files.writeString(file, original);
            } else {
                Files.deleteIfExists(file);
                // Files.delete throws if the directory is not empty, so this runs only after the
                // file has been removed and only for a directory this test caused to exist.
                if (!dirExisted && Files.isDirectory(dir)) {
                    Files.delete(dir);
                }
            }
        }

        @Test
        void absentFileIsWrittenWithTheDefaults() throws IOException {
            int generation = RalraliaConfig.generation();
            // Both tests expect null from a load that succeeds.
            assertNull(RalraliaConfig.load());
            assertEquals(8.0, JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("general")
                    .get("maxEntitySize").getAsDouble());
            assertEquals(8, RalraliaConfig.INSTANCE.general.maxEntitySize);
            assertNotSame(before, RalraliaConfig.INSTANCE);
            assertEquals(generation + 1, RalraliaConfig.generation());
        }

        @Test
        void editedValueIsInForceAfterLoad() throws IOException {
            Files.createDirectories(dir);
            // The file sets only these two keys, and it spells the entity id with a capital M.
            Files.writeString(file, "{ \"general\": { \"maxEntitySize\": 16 },"
                    + " \"sizeLimit\": { \"maxOverrides\": { \"Minecraft:Pig\": 1.5 } } }");
            assertNull(RalraliaConfig.load());
            RalraliaConfig cfg = RalraliaConfig.INSTANCE;
            assertEquals(16, cfg.general.maxEntitySize);
            // Keys the file left out keep their defaults, and what was read is validated.
            assertEquals(0.125, cfg.general.minEntitySize);
            // Validation turns the key "Minecraft:Pig" into "minecraft:pig"; the 1.5 is kept.
            assertEquals(Map.of("minecraft:pig", 1.5), cfg.sizeLimit.maxOverrides);
            // The corrected key is written back to the file.
            assertEquals(JsonParser.parseString("{\"minecraft:pig\": 1.5}"),
                    JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("sizeLimit").get("maxOverrides"));
            // The map read from the file stays editable, as copies of it are edited in place.
            cfg.sizeLimit.maxOverrides.put("cow", 2.0);
        }
    }
}
