package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ralralia.platform.Services;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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
        private boolean dirExisted;
        private String original;
        private RalraliaConfig before;

        @BeforeEach
        void keepWhatIsThere() throws IOException {
            dir = Services.platform().configDir();
            file = dir.resolve("ralralia.json");
            dirExisted = Files.isDirectory(dir);
            original = Files.isRegularFile(file) ? Files.readString(file) : null;
            Files.deleteIfExists(file);
            before = RalraliaConfig.INSTANCE;
        }

        @AfterEach
        void putItBack() throws IOException {
            RalraliaConfig.INSTANCE = before;
            RalraliaConfig.bump();
            for (Path b : backups()) {
                Files.delete(b);
            }
            if (original != null) {
                Files.writeString(file, original);
            } else {
                Files.deleteIfExists(file);
                if (!dirExisted && Files.isDirectory(dir)) {
                    Files.delete(dir);
                }
            }
        }

        private List<Path> backups() throws IOException {
            List<Path> found = new ArrayList<>();
            if (!Files.isDirectory(dir)) {
                return found;
            }
            try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "ralralia.json.broken-*")) {
                s.forEach(found::add);
            }
            return found;
        }

        @Test
        void absentFileIsWrittenWithTheDefaults() throws IOException {
            int generation = RalraliaConfig.generation();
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
            Files.writeString(file, "{ \"general\": { \"maxEntitySize\": 16 },"
                    + " \"sizeLimit\": { \"maxOverrides\": { \"Minecraft:Pig\": 1.5 } } }");
            assertNull(RalraliaConfig.load());
            RalraliaConfig cfg = RalraliaConfig.INSTANCE;
            assertEquals(16, cfg.general.maxEntitySize);
            // Keys the file left out keep their defaults, and what was read is validated.
            assertEquals(0.125, cfg.general.minEntitySize);
            assertEquals(Map.of("minecraft:pig", 1.5), cfg.sizeLimit.maxOverrides);
            // The corrected key is written back to the file.
            assertEquals(JsonParser.parseString("{\"minecraft:pig\": 1.5}"),
                    JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("sizeLimit").get("maxOverrides"));
            // The map read from the file stays editable, as copies of it are edited in place.
            cfg.sizeLimit.maxOverrides.put("cow", 2.0);
        }

        @Test
        void brokenFileKeepsSettingsFileAndIsBackedUp() throws IOException {
            String broken = "{ \"general\": { \"maxEntitySize\": \"abc\" } }";
            Files.createDirectories(dir);
            Files.writeString(file, broken);

            String error = RalraliaConfig.load();

            assertEquals("Could not read " + file + ": For input string: \"abc\"", error);
            assertSame(before, RalraliaConfig.INSTANCE);
            assertEquals(broken, Files.readString(file));
            List<Path> backups = backups();
            assertEquals(1, backups.size());
            assertEquals(broken, Files.readString(backups.get(0)));
        }
    }
}
