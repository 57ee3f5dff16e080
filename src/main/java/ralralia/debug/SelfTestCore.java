/*
 * Runs a fixed sequence of server-side checks of entity resizing, config validation, settings
 * packets and config-file loading, logging one line per check and collecting the descriptions of
 * failed ones in the caller's list. The entry point, run, saves the installed config and
 * reinstates it in a finally block, so each sub-test is free to install its own copy through
 * install. Entity tests spawn a mob at one fixed position, resize it with the growth burst
 * suppressed, compare sizes with a relative tolerance, then discard the mob. The config, packet
 * and file tests work without the level, and starterSizes is reached only through payload.
 */
package ralralia.debug;

import ralralia.Ralralia;
import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaConfig;
import ralralia.common.RalraliaEnvoy;
import ralralia.network.Payloads;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * The self-test checks size ranges, limits and overrides; mob classification; conversions;
 * config validation and the item restriction section; the settings packets; and the
 * broken-config handling. Each check logs a "selftest" result line and failures are recorded
 * in the given list.
 *
 * The test mobs spawn at a fixed position, resize their real entities and are removed again;
 * every config setting they need is set directly and the previous config is restored.
 */
final class SelfTestCore {

    private SelfTestCore() {}

    /** Logs one result line and records a failure. */
    private static void check(List<String> failures, boolean ok, String what) {
        if (!ok) failures.add(what);
        // The padded "ok  " lines up with "FAIL" in the log; the failure is recorded before
        // logging, so the list holds exactly the descriptions that logged FAIL.
        Ralralia.LOGGER.info("selftest {} {}", ok ? "ok  " : "FAIL", what);
    }

    private static boolean near(float actual, float expected) {
        // Tolerance is relative above 1 and absolute below it: expected 20 allows a difference
        // under 0.02, while expected 1/32 uses max(1, 0.03125) = 1 and allows under 0.001.
        return Math.abs(actual - expected) < 0.001f * Math.max(1f, Math.abs(expected));
    }

    /** Applies a config: validated, then installed. */
    private static RalraliaConfig install(RalraliaConfig cfg) {
        // Validation runs before the swap, so the instance that becomes live is already corrected;
        // bump follows every change of INSTANCE, here and in run's finally block.
        cfg.validate();
        RalraliaConfig.INSTANCE = cfg;
        RalraliaConfig.bump();
        return cfg;
    }

    static void run(ServerLevel level, List<String> failures) {
        // Every entity test spawns at this one position, so each discards its mob before the next
        // test spawns another.
        BlockPos at = new BlockPos(24, 0, 24);
        // Sub-tests install copies or fresh configs rather than editing this instance, and
        // brokenFile checks that load leaves INSTANCE at whatever was installed before it.
        RalraliaConfig saved = RalraliaConfig.INSTANCE;
        try {
            // Later tests copy whatever config is current, so they inherit settings from earlier
            // ones; classification and conversion, for example, still run with the pig override
            // left by overrides.
            wideRange(level, failures, at);
            limitsApplyToPotions(level, failures, at);
            overrides(level, failures, at);
            classification(level, failures, at);
            conversion(level, failures, at);
            validation(failures);
            itemRestrictionConfig(failures);
            payload(failures);
            brokenFile(failures);
        } finally {
            // Put the config back the way the server had it.
            RalraliaConfig.INSTANCE = saved;
            RalraliaConfig.bump();
        }
    }

    /** Resizes without the growth burst. */
    private static void resize(Mob mob, float size) {
        // Every size change in these tests goes through here, so each resize is made with the
        // growth burst suppressed.
        RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) mob).setBaseSize(size));
    }

    /** With the range widened, the requested size is kept and the bounding box grows to match. */
    private static void wideRange(ServerLevel level, List<String> failures, BlockPos at) {
        RalraliaConfig cfg = RalraliaConfig.INSTANCE.copy();
        cfg.general.minEntitySize = 1 / 32d;
        cfg.general.maxEntitySize = 32;
        cfg.general.minEntityBaseSize = 1 / 32d;
        cfg.general.maxEntityBaseSize = 32;
        // Both animal limits are 0 here, and the test expects a size-20 cow to be kept, so the cow
        // in this test is capped only by the widened general range.
        cfg.sizeLimit.minAnimalSize = 0;
        cfg.sizeLimit.maxAnimalSize = 0;
        install(cfg);

        Mob cow = SelfTest.spawnMob(level, EntityTypes.COW, at);
        if (cow == null) {
            check(failures, false, "spawn cow for the wide range");
            return;
        }
        float baseHeight = cow.getBbHeight();

        resize(cow, 20f);
        check(failures, near(((IResizeableEntity) cow).getSizeMultiplier(), 20f),
                "size 20 allowed once the range is widened");
        // The height is expected to scale linearly with the multiplier: a base height h at size 20
        // must read 20h.
        check(failures, near(cow.getBbHeight(), baseHeight * 20f), "cow height x20");

        resize(cow, 1 / 32f);
        check(failures, near(((IResizeableEntity) cow).getSizeMultiplier(), 1 / 32f), "size 1/32 allowed");

        resize(cow, 100f);
        // A request of 100 lies above the widened maximum of 32, so the stored multiplier must
        // read exactly 32.
        check(failures, near(((IResizeableEntity) cow).getSizeMultiplier(), 32f),
                "size clamped to the widened maximum");

        check(failures, near(((IRalraliaEntityInternal) cow).ralralia$getEffectiveDestSize(), 32f),
                "the synced size is the effective size");

        // Looking up a giant at its head (y well above the old bounds) must still find it.
        RalraliaEnvoy.withoutGrowthBurst(cow::tick);
        double cx = cow.getX();
        double cz = cow.getZ();
        // The box spans 40 to 41 blocks above the cow's feet, a height the test expects a size-32
        // cow to reach; a null excluded entity lets getEntities return the cow itself.
        AABB head = new AABB(cx - 0.5, cow.getY() + 40, cz - 0.5, cx + 0.5, cow.getY() + 41, cz + 0.5);
        List<Entity> found = level.getEntities(null, head);
        check(failures, found.contains(cow), "a lookup at a size-32 giant's head finds it");

        cow.discard();
    }

    /** The class size limit also caps the growth from a strong huge potion. */
    private static void limitsApplyToPotions(ServerLevel level, List<String> failures, BlockPos at) {
        RalraliaConfig cfg = RalraliaConfig.INSTANCE.copy();
        cfg.sizeLimit.minAnimalSize = 0;
        cfg.sizeLimit.maxAnimalSize = 2;
        install(cfg);

        Mob cow = SelfTest.spawnMob(level, EntityTypes.COW, at);
        // Unlike wideRange, a failed spawn here skips the test without recording a failure.
        if (cow == null) return;

        cow.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                ralralia.init.RalraliaEffects.huge(), 200, 1));
        RalraliaEnvoy.withoutGrowthBurst(() -> {
            for (int i = 0; i < 3; i++) cow.tick();
        });

        float potion = ((IRalraliaEntityInternal) cow).ralralia$getSizePotionMultiplier();
        // The potion's own multiplier is expected to be stored as 8, while the effective size
        // checked next must stop at the class maximum of 2.
        check(failures, near(potion, 8f), "strong huge potion multiplier is stored raw");
        check(failures, near(((IResizeableEntity) cow).getSizeMultiplier(), 2f),
                "a strong huge potion stops at the class limit (got "
                        + ((IResizeableEntity) cow).getSizeMultiplier() + ")");

        // A base size on top of the potion stays at the limit too.
        resize(cow, 8f);
        check(failures, near(((IResizeableEntity) cow).getSizeMultiplier(), 2f),
                "base size and potion together stay at the limit");

        cow.discard();
    }

    /** Per-entity size overrides apply, by full id or by plain path. */
    private static void overrides(ServerLevel level, List<String> failures, BlockPos at) {
        RalraliaConfig cfg = RalraliaConfig.INSTANCE.copy();
        // The mixed-case key tests that the override matches the pig's full id regardless of
        // letter case.
        cfg.sizeLimit.maxOverrides.put("Minecraft:Pig", 1.5);
        install(cfg);

        Mob pig = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (pig == null) return;
        resize(pig, 8f);
        check(failures, near(((IResizeableEntity) pig).getSizeMultiplier(), 1.5f),
                "override by full id (any case)");
        pig.discard();

        // The same override by plain path.
        cfg = RalraliaConfig.INSTANCE.copy();
        // The copy is taken from the config installed just above, which still holds the full-id
        // override; clearing it ensures only the plain-path key can produce 1.25.
        cfg.sizeLimit.maxOverrides.clear();
        cfg.sizeLimit.maxOverrides.put("pig", 1.25);
        install(cfg);
        pig = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (pig == null) return;
        resize(pig, 8f);
        check(failures, near(((IResizeableEntity) pig).getSizeMultiplier(), 1.25f),
                "override by plain path still works");
        pig.discard();
    }

    /** A slime is classified as a monster, not as an animal. */
    private static void classification(ServerLevel level, List<String> failures, BlockPos at) {
        // A copy is reinstalled only to run it through validate and bump; the test looks at the
        // slime's category alone, not at its size.
        install(RalraliaConfig.INSTANCE.copy());
        Mob slime = SelfTest.spawnMob(level, EntityTypes.SLIME, at);
        if (slime == null) return;
        check(failures, RalraliaEnvoy.isMonster(slime)
                        && !RalraliaEnvoy.isAnimal(slime),
                "a slime uses the monster settings");
        slime.discard();
    }

    /** A converted entity keeps its size, with the new type. */
    private static void conversion(ServerLevel level, List<String> failures, BlockPos at) {
        install(RalraliaConfig.INSTANCE.copy());
        Mob zombie = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        if (zombie == null) return;
        resize(zombie, 3f);
        // The conversion parameters come from the zombie itself, and the finalizer lambda does
        // nothing, so any size the drowned ends up with must have been carried over by the
        // conversion.
        Mob converted = zombie.convertTo(EntityTypes.DROWNED,
                net.minecraft.world.entity.ConversionParams.single(zombie, true, true), d -> {});
        check(failures, converted != null, "zombie converts to a drowned");
        if (converted != null) {
            check(failures, near(((IResizeableEntity) converted).getSizeMultiplier(), 3f),
                    "the drowned keeps the zombie's size (got "
                            + ((IResizeableEntity) converted).getSizeMultiplier() + ")");
            converted.discard();
        }
        zombie.discard();
    }

    /** Broken values corrected by validation, and the spawn-size range string rules. */
    private static void validation(List<String> failures) {
        // A fresh config is filled with non-finite, inverted, negative, unpadded and unparseable
        // values so that a single validate call has to correct all of them.
        RalraliaConfig cfg = new RalraliaConfig();
        cfg.general.maxEntitySize = Double.NaN;
        cfg.general.minEntitySize = 100;
        cfg.general.trampleSizeRatio = Double.POSITIVE_INFINITY;
        cfg.sizeLimit.maxPlayerSize = Double.POSITIVE_INFINITY;
        cfg.sizeLimit.minPlayerSize = -3;
        cfg.sizeLimit.maxOverrides.put(" Minecraft:Cow ", 400.0);
        cfg.spawnSize.baseAnimalSize = ",";
        cfg.spawnSize.basePlayerSize = "-";
        cfg.spawnSize.overrides.put("zombie", "x-y");
        // The test expects the returned count to be positive once at least one value had to be
        // corrected.
        int fixes = cfg.validate();
        RalraliaConfig.General g = cfg.general;
        check(failures, fixes > 0, "validation reports its corrections");
        check(failures, g.minEntitySize >= 1 / 32d && g.maxEntitySize <= 32
                        && g.minEntitySize <= g.maxEntitySize,
                "general range finite, inside 1/32..32 and ordered");
        check(failures, g.trampleSizeRatio >= 0 && g.trampleSizeRatio <= 1, "ratios stay in range");
        check(failures, cfg.sizeLimit.maxPlayerSize == 0 || cfg.sizeLimit.maxPlayerSize <= g.maxEntitySize,
                "class limits stay inside the general range");
        // The key was written as " Minecraft:Cow " with spaces and capitals, so this passes only
        // if validation trims and lower-cases it and caps the value of 400 at the general maximum.
        check(failures, cfg.sizeLimit.maxOverrides.containsKey("minecraft:cow")
                        && cfg.sizeLimit.maxOverrides.get("minecraft:cow") <= g.maxEntitySize,
                "override keys normalised and limited");
        check(failures, "1.0".equals(cfg.spawnSize.baseAnimalSize)
                        && "1.0".equals(cfg.spawnSize.basePlayerSize)
                        && "1.0".equals(cfg.spawnSize.overrides.get("zombie")),
                "unparseable spawn strings fall back to 1.0");

        // A result of exactly 1 is taken as no size being parsed from the string.
        check(failures, RalraliaEnvoy.getSizeFromRangeString(",", false) == 1f,
                "a lone comma is no size");
        check(failures, RalraliaEnvoy.getSizeFromRangeString("-", false) == 1f,
                "a lone dash is no size");

        // A range with 0 as the lower bound must never roll 0.
        boolean always = true;
        for (int i = 0; i < 400; i++) {
            float r = RalraliaEnvoy.getSizeFromRangeString("0-2", false);
            // Writing the test as !(r > 0f) also counts NaN as a failure, which r <= 0f would
            // miss; 400 random rolls of "0-2" must all land in (0, 2].
            if (!(r > 0f) || !(r <= 2f)) always = false;
        }
        check(failures, always, "a range starting at 0 never rolls 0");
        check(failures, RalraliaEnvoy.isValidSizeString("0-2", false),
                "a range may start at 0");
    }

    /** The item restriction section fixes itself: modern penalty names, odd rules, inverted bounds. */
    private static void itemRestrictionConfig(List<String> failures) {
        // The rule objects are checked after validate through the same references that were added,
        // so these checks pass only if validation edits rules in place.
        RalraliaConfig cfg = new RalraliaConfig();
        cfg.itemRestrictions.penalty = "Modern";
        RalraliaConfig.ItemRule inverted = new RalraliaConfig.ItemRule();
        inverted.items.add("tacz:*");
        inverted.items.add(" ");
        inverted.mode = "whitelist";
        inverted.minSize = 2;
        // A minimum of 2 above a maximum of 0.5 is expected to be swapped into 0.5..2, and the
        // blank " " id dropped, leaving one item.
        inverted.maxSize = 0.5;
        inverted.penalty = "classic";
        RalraliaConfig.ItemRule broken = new RalraliaConfig.ItemRule();
        broken.items.add("#minecraft:swords");
        broken.mode = "nonsense";
        broken.minSize = -1;
        broken.penalty = "explode";
        cfg.itemRestrictions.rules.add(inverted);
        // The null entry sits between the two rules; after validation the list must hold only the
        // two real rules.
        cfg.itemRestrictions.rules.add(null);
        cfg.itemRestrictions.rules.add(broken);
        cfg.validate();
        check(failures, "break".equals(cfg.itemRestrictions.penalty), "a \"modern\" penalty means break");
        check(failures, cfg.itemRestrictions.rules.size() == 2, "a missing rule is dropped");
        check(failures, "allow".equals(inverted.mode) && inverted.minSize == 0.5
                        && inverted.maxSize == 2 && "drop".equals(inverted.penalty)
                        && inverted.items.size() == 1,
                "a whitelist rule is an allow rule, its bounds are put in order and blank ids dropped");
        // A null penalty on the rule is what the test expects for an unknown name, meaning the
        // section's general penalty applies instead.
        check(failures, "deny".equals(broken.mode) && broken.minSize == 0 && broken.penalty == null,
                "an unknown mode denies, a negative bound means none, an unknown penalty falls back to the general one");
    }

    /** The settings packets survive a round trip through a buffer, including the older server settings format. */
    private static void payload(List<String> failures) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Payloads.ServerSettings(false, 1 / 32f, 32f, 2.5f, true).write(buf);
        // Read consumes the bytes that write put into the same buffer, so each field must be read
        // in the order it was written.
        Payloads.ServerSettings back = Payloads.ServerSettings.read(buf);
        check(failures, !back.dyeResizing() && back.minSize() == 1 / 32f && back.maxSize() == 32f
                        && back.soundVolumeScaling() == 2.5f && back.smallBlocks(),
                "server settings packet round-trips");
        buf.release();

        // The older format is written by hand as one boolean and three floats with nothing after
        // them; reading it must still succeed and leave the small-block flag false.
        FriendlyByteBuf old = new FriendlyByteBuf(Unpooled.buffer());
        old.writeBoolean(true);
        old.writeFloat(0.125f);
        old.writeFloat(8f);
        old.writeFloat(1f);
        Payloads.ServerSettings oldBack = Payloads.ServerSettings.read(old);
        check(failures, oldBack.dyeResizing() && !oldBack.smallBlocks(),
                "an older server's settings packet reads without the small-block rule");
        old.release();

        starterSizes(failures);
    }

    /** Starter sizes: validation, the server-side choice check, and the offer packet round trip. */
    private static void starterSizes(List<String> failures) {
        RalraliaConfig cfg = new RalraliaConfig();
        cfg.validate();
        RalraliaConfig.StarterSize s = cfg.starterSize;
        // The starter-size checks run on a fresh validated config, not on the installed one.
        check(failures, !s.allowRepick, "re-picking the starter size is off unless the config turns it on");
        check(failures, s.enabled && s.choices.size() == 3
                        && s.choices.get(0).size == 0.125 && s.choices.get(2).size == 8
                        && cfg.customMin() == 0.125 && cfg.customMax() == 8,
                "starter sizes default to Tiny 1/8, Normal, Giant 8; the custom range follows the player limits");

        // Oversized choices are clamped; duplicates, negatives and blanks fall away on validation.
        s.choices.remove(2);
        s.choices.add(new RalraliaConfig.StarterChoice("huge", 64));
        s.choices.add(new RalraliaConfig.StarterChoice("dup", 1));
        s.choices.add(new RalraliaConfig.StarterChoice("bad", -2));
        s.choices.add(null);
        cfg.validate();
        check(failures, s.choices.size() == 3 && s.choices.get(2).size == 8,
                "a starter size above the player limit is clamped; duplicates, negatives and blanks are dropped");

        // The server accepts only offered sizes.
        check(failures, ralralia.common.StarterSizes.resolve(cfg, 0.125f) == 0.125f
                        && ralralia.common.StarterSizes.resolve(cfg, 1.0001f) == 1f
                        && Float.isNaN(ralralia.common.StarterSizes.resolve(cfg, 2f))
                        && Float.isNaN(ralralia.common.StarterSizes.resolve(cfg, Float.NaN)),
                "the server takes only offered starter sizes");
        s.allowCustom = true;
        // With custom sizes allowed, 2.5 lies inside the custom range of 0.125 to 8, while 9 lies
        // above it and is refused.
        check(failures, ralralia.common.StarterSizes.resolve(cfg, 2.5f) == 2.5f
                        && Float.isNaN(ralralia.common.StarterSizes.resolve(cfg, 9f)),
                "with custom sizes on, anything inside the custom range is taken");

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The arguments are names, sizes, allowCustom, customMin, customMax, allowLater,
        // currentSize and repick, in the order the checks below read them back.
        new Payloads.StarterSizeOffer(List.of("tiny", "Mouse-sized"), List.of(0.125f, 0.25f),
                true, 0.25f, 4f, false, 1f, true).write(buf);
        Payloads.StarterSizeOffer back = Payloads.StarterSizeOffer.read(buf);
        check(failures, back.names().equals(List.of("tiny", "Mouse-sized"))
                        && back.sizes().equals(List.of(0.125f, 0.25f))
                        && back.allowCustom() && back.customMin() == 0.25f && back.customMax() == 4f
                        && !back.allowLater() && back.currentSize() == 1f && back.repick(),
                "starter size offer packet round-trips");
        buf.release();
    }

    /** An unreadable config is reported, kept as it is, backed up, and keeps the old settings. */
    private static void brokenFile(List<String> failures) {
        java.nio.file.Path dir = ralralia.platform.Services.platform().configDir();
        java.nio.file.Path file = dir.resolve("ralralia.json");
        // The file is valid JSON, but maxEntitySize holds a string where a number belongs, so
        // loading it must fail.
        String broken = "{ \"general\": { \"maxEntitySize\": \"abc\" } }";
        RalraliaConfig before = RalraliaConfig.INSTANCE;
        try {
            // Any existing config file is kept in memory first so it can be written back once the
            // checks are done.
            String original = java.nio.file.Files.isRegularFile(file) ? java.nio.file.Files.readString(file) : null;
            java.nio.file.Files.writeString(file, broken);
            String error = RalraliaConfig.load();
            check(failures, error != null, "an unreadable config is reported");
            // Reference comparison is used on purpose: a failed load must not install any new
            // object, even one with the same values.
            check(failures, RalraliaConfig.INSTANCE == before, "the previous settings stay in force");
            check(failures, broken.equals(java.nio.file.Files.readString(file)),
                    "the unreadable file is left as it is");
            boolean backup = false;
            try (java.nio.file.DirectoryStream<java.nio.file.Path> s
                         = java.nio.file.Files.newDirectoryStream(dir, "ralralia.json.broken-*")) {
                for (java.nio.file.Path b : s) {
                    backup = true;
                    // Matching backups are deleted as soon as they are found, so backup files do
                    // not pile up in the config directory across runs.
                    java.nio.file.Files.delete(b);
                }
            }
            check(failures, backup, "the unreadable file is backed up");
            // Restores the user's original file, or removes the test file if none existed before.
            if (original != null) java.nio.file.Files.writeString(file, original);
            else java.nio.file.Files.delete(file);
        } catch (java.io.IOException e) {
            // Any I/O error anywhere in this test is recorded as one failure that carries the
            // exception's text.
            check(failures, false, "broken config test: " + e);
        }
    }
}
