package ralralia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ralralia.platform.Services;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The rules {@link RalraliaConfig#validate()} applies, the custom starter range, {@link
 * RalraliaConfig#copy()} and loading {@code ralralia.json}, grouped by rule.
 */
class RalraliaConfigTest {

    /** A fresh config with one edit, validated, so each test states only what it changes. */
    private static RalraliaConfig validated(java.util.function.Consumer<RalraliaConfig> edit) {
        RalraliaConfig cfg = new RalraliaConfig();
        edit.accept(cfg);
        cfg.validate();
        return cfg;
    }

    @Nested
    class GeneralRange {

        @Test
        void freshConfigNeedsNoCorrection() {
            assertEquals(0, new RalraliaConfig().validate());
        }

        @Test
        void nanAndOutOfRangeValuesEndFiniteInsideAndOrdered() {
            RalraliaConfig cfg = new RalraliaConfig();
            cfg.general.maxEntitySize = Double.NaN;
            cfg.general.minEntitySize = 100;
            assertTrue(cfg.validate() > 0);
            RalraliaConfig.General g = cfg.general;
            assertTrue(g.minEntitySize >= 1 / 32d && g.maxEntitySize <= 32 && g.minEntitySize <= g.maxEntitySize);
        }

        @Test
        void minAboveMaxIsSwapped() {
            RalraliaConfig cfg = validated(c -> {
                c.general.minEntitySize = 4;
                c.general.maxEntitySize = 0.5;
            });
            assertEquals(0.5, cfg.general.minEntitySize);
            assertEquals(4, cfg.general.maxEntitySize);
        }

        @Test
        void valuesOutsideTheSupportedRangeAreClamped() {
            RalraliaConfig cfg = validated(c -> {
                c.general.minEntitySize = 1 / 64d;
                c.general.maxEntitySize = 64;
            });
            assertEquals(1 / 32d, cfg.general.minEntitySize);
            assertEquals(32, cfg.general.maxEntitySize);
        }

        @Test
        void ratioStaysBetweenZeroAndOne() {
            RalraliaConfig cfg = validated(c -> c.general.trampleSizeRatio = Double.POSITIVE_INFINITY);
            assertTrue(cfg.general.trampleSizeRatio >= 0 && cfg.general.trampleSizeRatio <= 1);
        }
    }

    @Nested
    class ClassLimits {

        @Test
        void negativeAndInfiniteLimitsBecomeNoLimit() {
            RalraliaConfig cfg = validated(c -> {
                c.sizeLimit.minPlayerSize = -3;
                c.sizeLimit.maxPlayerSize = Double.POSITIVE_INFINITY;
            });
            assertEquals(0, cfg.sizeLimit.minPlayerSize);
            assertEquals(0, cfg.sizeLimit.maxPlayerSize);
        }

        @Test
        void limitAboveTheGeneralMaximumIsCapped() {
            RalraliaConfig cfg = validated(c -> c.sizeLimit.maxAnimalSize = 20);
            assertEquals(cfg.general.maxEntitySize, cfg.sizeLimit.maxAnimalSize);
        }

        @Test
        void zeroLeavesTheClassUncapped() {
            RalraliaConfig cfg = validated(c -> {
                c.sizeLimit.minAnimalSize = 0;
                c.sizeLimit.maxAnimalSize = 0;
            });
            assertEquals(0, cfg.sizeLimit.minAnimalSize);
            assertEquals(0, cfg.sizeLimit.maxAnimalSize);
        }
    }

    @Nested
    class MaxOverrides {

        @Test
        void keysAreTrimmedAndLowerCasedAndValuesCapped() {
            RalraliaConfig cfg = validated(c -> c.sizeLimit.maxOverrides.put(" Minecraft:Cow ", 400.0));
            assertEquals(Map.of("minecraft:cow", cfg.general.maxEntitySize), cfg.sizeLimit.maxOverrides);
        }

        @Test
        void unusableEntriesAreDropped() {
            RalraliaConfig cfg = validated(c -> {
                c.sizeLimit.maxOverrides.put("pig", 1.5);
                c.sizeLimit.maxOverrides.put("PIG", 3.0);
                c.sizeLimit.maxOverrides.put(" ", 2.0);
                c.sizeLimit.maxOverrides.put("cow", null);
                c.sizeLimit.maxOverrides.put("sheep", -1.0);
            });
            assertEquals(Map.of("pig", 1.5), cfg.sizeLimit.maxOverrides);
        }
    }

    @Nested
    class SpawnRanges {

        @Test
        void unparseableStringsFallBackToNormalSize() {
            RalraliaConfig cfg = validated(c -> {
                c.spawnSize.baseAnimalSize = ",";
                c.spawnSize.basePlayerSize = "-";
                c.spawnSize.overrides.put("zombie", "x-y");
            });
            assertEquals("1.0", cfg.spawnSize.baseAnimalSize);
            assertEquals("1.0", cfg.spawnSize.basePlayerSize);
            assertEquals("1.0", cfg.spawnSize.overrides.get("zombie"));
        }

        @Test
        void rangesAndSingleSizesAreKept() {
            RalraliaConfig cfg = validated(c -> {
                c.spawnSize.baseAnimalSize = "0-2";
                c.spawnSize.basePlayerSize = "0.5";
                c.spawnSize.overrides.put("zombie", "0.75-1.5");
            });
            assertEquals("0-2", cfg.spawnSize.baseAnimalSize);
            assertEquals("0.5", cfg.spawnSize.basePlayerSize);
            assertEquals("0.75-1.5", cfg.spawnSize.overrides.get("zombie"));
        }

        @Test
        void zeroNullAndInvertedStringsFallBackToNormalSize() {
            RalraliaConfig cfg = validated(c -> {
                c.spawnSize.baseAnimalSize = "0";
                c.spawnSize.basePlayerSize = null;
                c.spawnSize.overrides.put("zombie", "2-1");
            });
            assertEquals("1.0", cfg.spawnSize.baseAnimalSize);
            assertEquals("1.0", cfg.spawnSize.basePlayerSize);
            assertEquals("1.0", cfg.spawnSize.overrides.get("zombie"));
        }
    }

    @Nested
    class ItemRules {

        @Test
        void sectionPenaltyNamesAreNormalised() {
            assertEquals("break", validated(c -> c.itemRestrictions.penalty = "Modern").itemRestrictions.penalty);
            assertEquals("drop", validated(c -> c.itemRestrictions.penalty = "classic").itemRestrictions.penalty);
            assertEquals("drop", validated(c -> c.itemRestrictions.penalty = "explode").itemRestrictions.penalty);
        }

        @Test
        void penaltyMethodNormalisesWithoutValidation() {
            RalraliaConfig cfg = new RalraliaConfig();
            cfg.itemRestrictions.penalty = " MODERN ";
            assertEquals("break", cfg.itemRestrictions.penalty());
            cfg.itemRestrictions.penalty = null;
            assertEquals("drop", cfg.itemRestrictions.penalty());
        }

        @Test
        void whitelistRuleBecomesAllowWithOrderedBoundsAndNoBlankIds() {
            RalraliaConfig.ItemRule rule = new RalraliaConfig.ItemRule();
            rule.items.add("tacz:*");
            rule.items.add(" ");
            rule.items.add(null);
            rule.mode = "whitelist";
            rule.minSize = 2;
            rule.maxSize = 0.5;
            rule.penalty = "classic";
            validated(c -> c.itemRestrictions.rules.add(rule));
            assertEquals("allow", rule.mode);
            assertEquals(0.5, rule.minSize);
            assertEquals(2, rule.maxSize);
            assertEquals("drop", rule.penalty);
            assertEquals(List.of("tacz:*"), rule.items);
        }

        @Test
        void unknownModeDeniesNegativeBoundOpensUnknownPenaltyFallsBack() {
            RalraliaConfig.ItemRule rule = new RalraliaConfig.ItemRule();
            rule.items.add("#minecraft:swords");
            rule.mode = "nonsense";
            rule.minSize = -1;
            rule.maxSize = Double.NaN;
            rule.penalty = "explode";
            validated(c -> c.itemRestrictions.rules.add(rule));
            assertEquals("deny", rule.mode);
            assertEquals(0, rule.minSize);
            assertEquals(0, rule.maxSize);
            assertNull(rule.penalty);
        }

        @Test
        void nullRulesAndItemListsAreRepaired() {
            RalraliaConfig.ItemRule noItems = new RalraliaConfig.ItemRule();
            noItems.items = null;
            RalraliaConfig cfg = validated(c -> {
                c.itemRestrictions.rules.add(null);
                c.itemRestrictions.rules.add(noItems);
            });
            assertEquals(1, cfg.itemRestrictions.rules.size());
            assertNotNull(noItems.items);
        }
    }

    @Nested
    class StarterChoices {

        @Test
        void defaultsAreTinyNormalGiantWithRepickOff() {
            RalraliaConfig.StarterSize s = validated(c -> { }).starterSize;
            assertTrue(s.enabled);
            assertFalse(s.allowRepick);
            assertEquals(List.of(0.125, 1.0, 8.0), s.choices.stream().map(ch -> ch.size).toList());
        }

        @Test
        void oversizedIsClampedAndDuplicatesNonPositiveAndNullAreDropped() {
            RalraliaConfig cfg = new RalraliaConfig();
            cfg.validate();
            List<RalraliaConfig.StarterChoice> choices = cfg.starterSize.choices;
            choices.remove(2);
            RalraliaConfig.StarterChoice huge = new RalraliaConfig.StarterChoice("huge", 64);
            choices.add(huge);
            choices.add(new RalraliaConfig.StarterChoice("dup", 1));
            choices.add(new RalraliaConfig.StarterChoice("bad", -2));
            choices.add(new RalraliaConfig.StarterChoice("zero", 0));
            choices.add(new RalraliaConfig.StarterChoice("nan", Double.NaN));
            choices.add(null);
            assertTrue(cfg.validate() > 0);
            assertEquals(3, choices.size());
            assertSame(huge, choices.get(2));
            assertEquals(8, huge.size);
        }

        @Test
        void choiceBelowTheCustomMinimumIsRaised() {
            RalraliaConfig cfg = validated(c -> c.starterSize.choices.set(0, new RalraliaConfig.StarterChoice("tiny", 0.01)));
            assertEquals(0.125, cfg.starterSize.choices.get(0).size);
        }
    }

    @Nested
    class CustomRange {

        @Test
        void freshConfigGivesOneEighthToEight() {
            RalraliaConfig cfg = validated(c -> { });
            assertEquals(0.125, cfg.customMin());
            assertEquals(8, cfg.customMax());
        }

        @Test
        void followsThePlayerLimits() {
            RalraliaConfig cfg = validated(c -> {
                c.sizeLimit.minPlayerSize = 0.5;
                c.sizeLimit.maxPlayerSize = 4;
            });
            assertEquals(0.5, cfg.customMin());
            assertEquals(4, cfg.customMax());
        }

        @Test
        void withoutPlayerLimitsFollowsTheGeneralRange() {
            RalraliaConfig cfg = validated(c -> {
                c.general.minEntitySize = c.general.minEntityBaseSize = 1 / 32d;
                c.general.maxEntitySize = c.general.maxEntityBaseSize = 32;
                c.sizeLimit.minPlayerSize = 0;
                c.sizeLimit.maxPlayerSize = 0;
            });
            assertEquals(1 / 32d, cfg.customMin());
            assertEquals(32, cfg.customMax());
        }
    }

    @Nested
    class Copy {

        @Test
        void editsToTheCopyLeaveTheOriginalAlone() {
            RalraliaConfig original = new RalraliaConfig();
            original.itemRestrictions.rules.add(new RalraliaConfig.ItemRule());
            RalraliaConfig copy = original.copy();

            copy.general.maxEntitySize = 32;
            copy.sizeLimit.maxOverrides.put("pig", 1.5);
            copy.spawnSize.overrides.put("zombie", "2");
            copy.itemRestrictions.rules.get(0).items.add("minecraft:stick");
            copy.starterSize.choices.get(0).size = 0.5;
            copy.starterSize.choices.clear();

            assertNotSame(original.general, copy.general);
            assertEquals(8, original.general.maxEntitySize);
            assertTrue(original.sizeLimit.maxOverrides.isEmpty());
            assertTrue(original.spawnSize.overrides.isEmpty());
            assertTrue(original.itemRestrictions.rules.get(0).items.isEmpty());
            assertEquals(3, original.starterSize.choices.size());
            assertEquals(0.125, original.starterSize.choices.get(0).size);
        }

        @Test
        void copiesUnvalidatedValuesAsTheyAre() {
            RalraliaConfig original = new RalraliaConfig();
            original.general.maxEntitySize = Double.NaN;
            original.sizeLimit.maxOverrides.put("cow", null);
            original.itemRestrictions.rules.add(null);
            RalraliaConfig copy = original.copy();
            assertTrue(Double.isNaN(copy.general.maxEntitySize));
            assertTrue(copy.sizeLimit.maxOverrides.containsKey("cow"));
            assertEquals(1, copy.itemRestrictions.rules.size());
        }
    }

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
            assertTrue(Files.isRegularFile(file));
            String text = Files.readString(file);
            assertTrue(text.contains("\"general\"") && text.contains("\"maxEntitySize\": 8.0"), text);
            assertEquals(8, RalraliaConfig.INSTANCE.general.maxEntitySize);
            assertNotSame(before, RalraliaConfig.INSTANCE);
            assertTrue(RalraliaConfig.generation() != generation);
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
            // The map read from the file stays editable, as copies of it are edited in place.
            cfg.sizeLimit.maxOverrides.put("cow", 2.0);
        }

        @Test
        void brokenFileKeepsSettingsFileAndIsBackedUp() throws IOException {
            String broken = "{ \"general\": { \"maxEntitySize\": \"abc\" } }";
            Files.createDirectories(dir);
            Files.writeString(file, broken);

            String error = RalraliaConfig.load();

            assertNotNull(error);
            assertSame(before, RalraliaConfig.INSTANCE);
            assertEquals(broken, Files.readString(file));
            List<Path> backups = backups();
            assertEquals(1, backups.size());
            assertEquals(broken, Files.readString(backups.get(0)));
        }

        @Test
        void malformedJsonIsReportedToo() throws IOException {
            Files.createDirectories(dir);
            Files.writeString(file, "{ \"general\": ");
            assertNotNull(RalraliaConfig.load());
            assertSame(before, RalraliaConfig.INSTANCE);
        }
    }
}
