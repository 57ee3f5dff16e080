package ralralia.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import ralralia.Ralralia;
import ralralia.platform.Services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mod's settings, read from {@code ralralia.json} in the loader's config folder.
 *
 * <p>The JSON keys are the field names, one object per section:
 * {@code { "general": { "maxEntitySize": 8.0, ... }, "sizeLimit": { ... } }}. A key missing from
 * the file keeps its default, so an older file still loads after new settings are added.
 *
 * <p>{@link #INSTANCE} is replaced whole rather than edited field by field, so code on another
 * thread sees either the old settings or the new ones. Whoever replaces it calls {@link #bump()}
 * afterwards, and caches built from the settings rebuild when {@link #generation()} moves on.
 *
 * <p>{@link #validate()} repairs values in place instead of rejecting the file: a hand-edited
 * config with one bad number should still start the game with everything else as written.
 */
public final class RalraliaConfig {

    /** The file name inside {@code Services.platform().configDir()}. */
    private static final String FILE_NAME = "ralralia.json";

    /** The widest size range the mod supports; the general limits are kept inside it. */
    private static final double SIZE_FLOOR = 1 / 32d;
    private static final double SIZE_CEILING = 32;

    /** What an unparseable spawn-size string becomes: every spawn at normal size. */
    private static final String NORMAL_SIZE = "1.0";

    /** The item penalties {@link ItemRestrictions} knows; anything else is corrected. */
    private static final String DROP = "drop";
    private static final String BREAK = "break";
    private static final String DENY = "deny";
    private static final String ALLOW = "allow";

    /**
     * Used for the file and for {@link #copy()}. Nulls and NaN are written so that a copy keeps
     * exactly what the original held, even before validation; every map is read back as a
     * {@link LinkedHashMap} so it stays mutable and keeps the file's order.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .serializeNulls()
            .serializeSpecialFloatingPointValues()
            .registerTypeAdapter(Map.class, (InstanceCreator<Map<?, ?>>) type -> new LinkedHashMap<>())
            .create();

    /** Backups of unreadable files get the time they were found in their name. */
    private static final DateTimeFormatter BACKUP_STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    /**
     * The settings in force. Volatile because the server thread replaces it while the client
     * thread of an integrated server reads it.
     */
    public static volatile RalraliaConfig INSTANCE = new RalraliaConfig();

    /**
     * Counts config changes. Starts at 0, so it never equals the -1 that caches use to mean
     * "never built".
     */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    public General general = new General();
    public Client client = new Client();
    public SizeLimit sizeLimit = new SizeLimit();
    public SpawnSize spawnSize = new SpawnSize();
    public ItemRestrictions itemRestrictions = new ItemRestrictions();
    public StarterSize starterSize = new StarterSize();

    // ── Sections ─────────────────────────────────────────────────────────────

    /** Size ranges and the switches for the size-driven mechanics. Everything is on by default. */
    public static class General {
        /** The effective size range for every entity, kept inside 1/32..32. */
        public double minEntitySize = 0.125;
        public double maxEntitySize = 8;
        /** The range for base sizes, separate from the effective range that potions also move. */
        public double minEntityBaseSize = 0.125;
        public double maxEntityBaseSize = 8;
        /** Strength of the size-based volume change: 0 is off, 1 the normal curve. */
        public double soundVolumeScaling = 1.0;
        public boolean tinyMounts = true;
        public boolean smallBlockCollision = true;
        public boolean lootScaling = true;
        public boolean giantBossBars = true;
        public boolean giantAppetite = true;
        public boolean breathGust = true;
        /** Only entities at least this large blow a gust. */
        public double breathGustMinSize = 4;
        public boolean enableDyeResizing = true;
        public boolean fishingRodGrapple = true;
        /** The grapple works only at or below this size; grappling is a tiny body's tool. */
        public double grappleMaxSize = 0.5;
        public boolean creeperExplosionScaling = true;
        public boolean sizePushing = true;
        /** Multiplies trample damage: 1 is normal, 0 turns trampling off. */
        public double trampleDamage = 1.0;
        /** An entity is trampled when it is at most this fraction of the stepper's size (0..1). */
        public double trampleSizeRatio = 0.5;
    }

    /** Settings that only change what this player sees and hears. */
    public static class Client {
        public boolean smoothResize = true;
        public boolean sprintFullJump = true;
        public boolean sizeReadout = true;
        /** Strength of the relative sound pitch: 0 or less is off, 1 the plain square root. */
        public double soundPitchScaling = 1.0;
        public boolean particleScaling = true;
        /** Cinematic scenes run only inside this size band, which holds normal size. */
        public double cinematicMinSize = 0.5;
        public double cinematicMaxSize = 2;
    }

    /**
     * Size limits per kind of entity, applied inside the general range. 0 means no limit for that
     * side.
     */
    public static class SizeLimit {
        public double minPlayerSize = 0.125;
        public double maxPlayerSize = 8;
        public double minMonsterSize = 0.125;
        public double minAnimalSize = 0.125;
        public double maxAnimalSize = 8;
        /** Largest size per entity, by full id ({@code "minecraft:pig"}) or plain path ({@code "pig"}). */
        public Map<String, Double> maxOverrides = new LinkedHashMap<>();
    }

    /**
     * Base sizes rolled the first time an entity joins, as range strings: {@code "1.0"} for a
     * fixed size or {@code "0.5-2"} for a random one. The defaults keep everyone at normal size.
     */
    public static class SpawnSize {
        public String baseAnimalSize = NORMAL_SIZE;
        public String basePlayerSize = NORMAL_SIZE;
        /** Range strings per entity, keyed like {@link SizeLimit#maxOverrides}. */
        public Map<String, String> overrides = new LinkedHashMap<>();
    }

    /** Items a player cannot use at certain sizes. Off by default, since it takes items away. */
    public static class ItemRestrictions {
        public boolean enabled = false;
        public boolean exemptCreative = true;
        public boolean checkHeld = true;
        public boolean checkWorn = true;
        public boolean checkUsed = true;
        public boolean showMessage = true;
        /** What happens to a restricted item when its rule names no penalty: drop, break or deny. */
        public String penalty = DROP;
        public List<ItemRule> rules = new ArrayList<>();

        /**
         * The section-wide penalty as {@link ralralia.common.ItemRestrictions} expects it. Read
         * through the same names as validation, so an unvalidated section still gives drop, break
         * or deny.
         */
        public String penalty() {
            String p = penaltyName(penalty);
            return p == null ? DROP : p;
        }
    }

    /** One item rule: the items it covers, the size band and what the band means. */
    public static class ItemRule {
        /** Item ids, globs ({@code "tacz:*"}) or tags ({@code "#minecraft:swords"}). */
        public List<String> items = new ArrayList<>();
        /** {@code "deny"} restricts sizes inside the band, {@code "allow"} sizes outside it. */
        public String mode = DENY;
        /** The band's bounds; 0 leaves that side open. */
        public double minSize = 0;
        public double maxSize = 0;
        /** This rule's penalty, or null for the section's. */
        public String penalty = null;
    }

    /** The size picker offered on a player's first join. */
    public static class StarterSize {
        public boolean enabled = true;
        public List<StarterChoice> choices = new ArrayList<>(List.of(
                new StarterChoice("tiny", 0.125),
                new StarterChoice("normal", 1),
                new StarterChoice("giant", 8)));
        /** Offers a slider over {@link RalraliaConfig#customMin()}..{@link RalraliaConfig#customMax()}. */
        public boolean allowCustom = false;
        /** Lets a player who has chosen open the picker again; off so a pick is final. */
        public boolean allowRepick = false;
        /** Lets a player put the choice off, so nobody is forced to pick before playing. */
        public boolean allowLater = true;
    }

    /** One preset in the starter picker. */
    public static class StarterChoice {
        /** A known name ({@code "tiny"}) is translated; anything else shows as typed. */
        public String name;
        public double size;

        /** For Gson, which fills the fields itself. */
        public StarterChoice() {
        }

        public StarterChoice(String name, double size) {
            this.name = name;
            this.size = size;
        }
    }

    // ── Derived values ───────────────────────────────────────────────────────

    /**
     * The smallest custom starter size: the tightest of the general, base and player minimums, so
     * every size on the slider is one the player can actually have.
     */
    public double customMin() {
        double lo = Math.max(general.minEntitySize, general.minEntityBaseSize);
        if (sizeLimit.minPlayerSize > 0) {
            lo = Math.max(lo, sizeLimit.minPlayerSize);
        }
        return lo;
    }

    /** The largest custom starter size, worked out like {@link #customMin()} and never below it. */
    public double customMax() {
        double hi = Math.min(general.maxEntitySize, general.maxEntityBaseSize);
        if (sizeLimit.maxPlayerSize > 0) {
            hi = Math.min(hi, sizeLimit.maxPlayerSize);
        }
        return Math.max(hi, customMin());
    }

    // ── Copy and install ─────────────────────────────────────────────────────

    /**
     * A deep copy, so a caller can edit sections, lists and maps of the copy while the original
     * stays as it was. It goes through the same JSON form as the file, so a new setting is copied
     * without this method having to list it.
     */
    public RalraliaConfig copy() {
        return GSON.fromJson(GSON.toJsonTree(this), RalraliaConfig.class);
    }

    /** Validates {@code cfg}, makes it the settings in force and bumps the generation. */
    public static void apply(RalraliaConfig cfg) {
        Objects.requireNonNull(cfg, "cfg");
        // Validated before it is published, so no reader ever sees uncorrected values.
        cfg.validate();
        INSTANCE = cfg;
        bump();
    }

    /** Marks the settings as changed; call it after replacing {@link #INSTANCE} or syncing settings. */
    public static void bump() {
        GENERATION.incrementAndGet();
    }

    /** Changes on every {@link #bump()}; a cache built at one generation is stale at another. */
    public static int generation() {
        return GENERATION.get();
    }

    // ── Loading ──────────────────────────────────────────────────────────────

    /**
     * Reads {@code ralralia.json}, validates it and installs it. A missing file is written with the
     * defaults first; a file that needed corrections or lacked settings is written back.
     *
     * <p>An unreadable file is left exactly as it is, copied to {@code ralralia.json.broken-<time>}
     * and reported, and {@link #INSTANCE} stays the same object: a typo must not silently reset a
     * server to the defaults, and the user's file is not overwritten before they could fix it.
     *
     * @return null when the settings were installed, otherwise the error text.
     */
    public static String load() {
        Path dir = Services.platform().configDir();
        Path file = dir.resolve(FILE_NAME);

        if (!Files.exists(file)) {
            RalraliaConfig fresh = new RalraliaConfig();
            fresh.validate();
            try {
                Files.createDirectories(dir);
                Files.writeString(file, GSON.toJson(fresh));
            } catch (IOException | RuntimeException e) {
                // The defaults still apply; only the file for the user to edit is missing.
                Ralralia.LOGGER.warn("Could not write the default config to {}", file, e);
            }
            install(fresh);
            return null;
        }

        String text;
        RalraliaConfig read;
        try {
            text = Files.readString(file);
            read = GSON.fromJson(text, RalraliaConfig.class);
            // Gson gives null for an empty file or a bare null; neither holds any settings.
            if (read == null) {
                throw new IOException("the file holds no settings");
            }
        } catch (IOException | RuntimeException e) {
            // Some parse errors carry no message; their type then says what went wrong.
            String why = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            String error = "Could not read " + file + ": " + why;
            Ralralia.LOGGER.error("{}; the previous settings stay in force", error, e);
            backUp(file);
            return error;
        }

        int fixes = read.validate();
        if (fixes > 0) {
            Ralralia.LOGGER.warn("Corrected {} value(s) in {}", fixes, file);
        }
        writeBackIfChanged(file, text, read);
        install(read);
        return null;
    }

    /** Writes the settings in force to {@code ralralia.json}. */
    public static void save() {
        Path file = Services.platform().configDir().resolve(FILE_NAME);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(INSTANCE));
        } catch (IOException | RuntimeException e) {
            Ralralia.LOGGER.warn("Could not save the config to {}", file, e);
        }
    }

    /** Publishes an already validated config. */
    private static void install(RalraliaConfig cfg) {
        INSTANCE = cfg;
        bump();
    }

    /** Keeps a copy of an unreadable file beside it, so a later save cannot lose the user's edits. */
    private static void backUp(Path file) {
        Path backup = file.resolveSibling(FILE_NAME + ".broken-" + LocalDateTime.now().format(BACKUP_STAMP));
        try {
            Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
            Ralralia.LOGGER.warn("Kept a copy of the unreadable config as {}", backup);
        } catch (IOException | RuntimeException e) {
            Ralralia.LOGGER.error("Could not back up {} to {}", file, backup, e);
        }
    }

    /**
     * Writes the validated settings back when they differ from the file: corrected values, or
     * settings the file did not have yet. A file that already matches is left alone, formatting
     * and all.
     */
    private static void writeBackIfChanged(Path file, String text, RalraliaConfig cfg) {
        JsonElement now = GSON.toJsonTree(cfg);
        try {
            if (now.equals(JsonParser.parseString(text))) {
                return;
            }
            Files.writeString(file, GSON.toJson(now));
        } catch (IOException | RuntimeException e) {
            Ralralia.LOGGER.warn("Could not write the corrected config to {}", file, e);
        }
    }

    // ── Validation ───────────────────────────────────────────────────────────

    /**
     * Corrects every value in place and returns how many corrections were made. Sections, rules
     * and choices keep their identity, so a caller holding a reference sees the corrected values.
     *
     * <p>The general rule for a number is: NaN or infinity goes back to the default, anything
     * else is clamped to the allowed range. Size limits and rule bounds, where 0 already means
     * "none", take 0 instead.
     */
    public int validate() {
        Fixes f = new Fixes();
        if (general == null) {
            general = f.replaced(new General());
        }
        if (client == null) {
            client = f.replaced(new Client());
        }
        if (sizeLimit == null) {
            sizeLimit = f.replaced(new SizeLimit());
        }
        if (spawnSize == null) {
            spawnSize = f.replaced(new SpawnSize());
        }
        if (itemRestrictions == null) {
            itemRestrictions = f.replaced(new ItemRestrictions());
        }
        if (starterSize == null) {
            starterSize = f.replaced(new StarterSize());
        }
        // The order matters: the class limits are checked against the corrected general range,
        // and the starter choices against the custom range those limits give.
        validateGeneral(f);
        validateClient(f);
        validateSizeLimit(f);
        validateSpawnSize(f);
        validateItemRestrictions(f);
        validateStarterSize(f);
        return f.count;
    }

    private void validateGeneral(Fixes f) {
        General g = general;
        General d = new General();
        g.minEntitySize = f.number(g.minEntitySize, d.minEntitySize, SIZE_FLOOR, SIZE_CEILING);
        g.maxEntitySize = f.number(g.maxEntitySize, d.maxEntitySize, SIZE_FLOOR, SIZE_CEILING);
        if (g.minEntitySize > g.maxEntitySize) {
            double t = g.minEntitySize;
            g.minEntitySize = g.maxEntitySize;
            g.maxEntitySize = t;
            f.count++;
        }
        g.minEntityBaseSize = f.number(g.minEntityBaseSize, d.minEntityBaseSize, SIZE_FLOOR, SIZE_CEILING);
        g.maxEntityBaseSize = f.number(g.maxEntityBaseSize, d.maxEntityBaseSize, SIZE_FLOOR, SIZE_CEILING);
        if (g.minEntityBaseSize > g.maxEntityBaseSize) {
            double t = g.minEntityBaseSize;
            g.minEntityBaseSize = g.maxEntityBaseSize;
            g.maxEntityBaseSize = t;
            f.count++;
        }
        // The client clamps the synced volume strength to 10, so the server keeps to the same.
        g.soundVolumeScaling = f.number(g.soundVolumeScaling, d.soundVolumeScaling, 0, 10);
        g.breathGustMinSize = f.number(g.breathGustMinSize, d.breathGustMinSize, 0, SIZE_CEILING);
        g.grappleMaxSize = f.number(g.grappleMaxSize, d.grappleMaxSize, 0, SIZE_CEILING);
        g.trampleDamage = f.number(g.trampleDamage, d.trampleDamage, 0, Double.MAX_VALUE);
        g.trampleSizeRatio = f.number(g.trampleSizeRatio, d.trampleSizeRatio, 0, 1);
    }

    private void validateClient(Fixes f) {
        Client c = client;
        Client d = new Client();
        // Same ceiling as the volume strength; past it the pitch sits at its clamps anyway.
        c.soundPitchScaling = f.number(c.soundPitchScaling, d.soundPitchScaling, 0, 10);
        c.cinematicMinSize = f.number(c.cinematicMinSize, d.cinematicMinSize, 0, SIZE_CEILING);
        c.cinematicMaxSize = f.number(c.cinematicMaxSize, d.cinematicMaxSize, 0, SIZE_CEILING);
        if (c.cinematicMinSize > c.cinematicMaxSize) {
            double t = c.cinematicMinSize;
            c.cinematicMinSize = c.cinematicMaxSize;
            c.cinematicMaxSize = t;
            f.count++;
        }
    }

    private void validateSizeLimit(Fixes f) {
        SizeLimit s = sizeLimit;
        double lo = general.minEntitySize;
        double hi = general.maxEntitySize;
        s.minPlayerSize = f.limit(s.minPlayerSize, lo, hi);
        s.maxPlayerSize = f.limit(s.maxPlayerSize, lo, hi);
        if (s.minPlayerSize > 0 && s.maxPlayerSize > 0 && s.minPlayerSize > s.maxPlayerSize) {
            double t = s.minPlayerSize;
            s.minPlayerSize = s.maxPlayerSize;
            s.maxPlayerSize = t;
            f.count++;
        }
        s.minMonsterSize = f.limit(s.minMonsterSize, lo, hi);
        s.minAnimalSize = f.limit(s.minAnimalSize, lo, hi);
        s.maxAnimalSize = f.limit(s.maxAnimalSize, lo, hi);
        if (s.minAnimalSize > 0 && s.maxAnimalSize > 0 && s.minAnimalSize > s.maxAnimalSize) {
            double t = s.minAnimalSize;
            s.minAnimalSize = s.maxAnimalSize;
            s.maxAnimalSize = t;
            f.count++;
        }

        if (s.maxOverrides == null) {
            s.maxOverrides = f.replaced(new LinkedHashMap<>());
            return;
        }
        Map<String, Double> clean = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : s.maxOverrides.entrySet()) {
            String key = f.key(e.getKey());
            Double value = e.getValue();
            // A missing or non-positive cap says nothing usable, so the entry goes. An infinite
            // one is simply oversized and is capped below.
            if (key == null || value == null || value.isNaN() || value <= 0 || clean.containsKey(key)) {
                f.count++;
                continue;
            }
            double capped = Math.max(lo, Math.min(hi, value));
            if (capped != value) {
                f.count++;
            }
            clean.put(key, capped);
        }
        // Refilled rather than replaced, so the map object stays the one the caller holds.
        s.maxOverrides.clear();
        s.maxOverrides.putAll(clean);
    }

    private void validateSpawnSize(Fixes f) {
        SpawnSize s = spawnSize;
        s.baseAnimalSize = f.range(s.baseAnimalSize);
        s.basePlayerSize = f.range(s.basePlayerSize);
        if (s.overrides == null) {
            s.overrides = f.replaced(new LinkedHashMap<>());
            return;
        }
        Map<String, String> clean = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : s.overrides.entrySet()) {
            String key = f.key(e.getKey());
            if (key == null || clean.containsKey(key)) {
                f.count++;
                continue;
            }
            clean.put(key, f.range(e.getValue()));
        }
        s.overrides.clear();
        s.overrides.putAll(clean);
    }

    private void validateItemRestrictions(Fixes f) {
        ItemRestrictions r = itemRestrictions;
        String penalty = penaltyName(r.penalty);
        r.penalty = f.text(r.penalty, penalty == null ? DROP : penalty);
        if (r.rules == null) {
            r.rules = f.replaced(new ArrayList<>());
            return;
        }
        for (Iterator<ItemRule> it = r.rules.iterator(); it.hasNext(); ) {
            ItemRule rule = it.next();
            if (rule == null) {
                it.remove();
                f.count++;
                continue;
            }
            validateRule(rule, f);
        }
    }

    /** Fixes one rule in place; the checks that read it afterwards hold the same object. */
    private static void validateRule(ItemRule rule, Fixes f) {
        if (rule.items == null) {
            rule.items = f.replaced(new ArrayList<>());
        }
        if (rule.items.removeIf(item -> item == null || item.isBlank())) {
            f.count++;
        }

        String mode = rule.mode == null ? "" : rule.mode.trim().toLowerCase(Locale.ROOT);
        // "whitelist" is the older word for allow. Anything unknown denies, the safer reading of a
        // rule someone wrote to restrict items.
        rule.mode = f.text(rule.mode, mode.equals(ALLOW) || mode.equals("whitelist") ? ALLOW : DENY);

        // NaN, infinite and negative bounds all mean "no bound on that side".
        rule.minSize = f.number(rule.minSize, 0, 0, Double.MAX_VALUE);
        rule.maxSize = f.number(rule.maxSize, 0, 0, Double.MAX_VALUE);
        if (rule.minSize > 0 && rule.maxSize > 0 && rule.minSize > rule.maxSize) {
            double t = rule.minSize;
            rule.minSize = rule.maxSize;
            rule.maxSize = t;
            f.count++;
        }

        // Null keeps its meaning, "use the section's penalty"; an unknown name falls back to it too.
        if (rule.penalty != null) {
            rule.penalty = f.text(rule.penalty, penaltyName(rule.penalty));
        }
    }

    private void validateStarterSize(Fixes f) {
        StarterSize s = starterSize;
        if (s.choices == null) {
            s.choices = f.replaced(new ArrayList<>());
            return;
        }
        double lo = customMin();
        double hi = customMax();
        List<StarterChoice> kept = new ArrayList<>();
        for (StarterChoice c : s.choices) {
            // A choice that is missing or not a size at all cannot be offered.
            if (c == null || !(c.size > 0)) {
                f.count++;
                continue;
            }
            double clamped = Math.max(lo, Math.min(hi, c.size));
            if (clamped != c.size) {
                c.size = clamped;
                f.count++;
            }
            // Two presets the server cannot tell apart would offer the same size twice. The slack
            // is the one StarterSizes uses to match a reply to a preset.
            boolean duplicate = false;
            for (StarterChoice k : kept) {
                if (Math.abs(k.size - c.size) <= k.size * 0.001) {
                    duplicate = true;
                    break;
                }
            }
            if (duplicate) {
                f.count++;
                continue;
            }
            kept.add(c);
        }
        if (kept.size() != s.choices.size()) {
            s.choices.clear();
            s.choices.addAll(kept);
        }
    }

    /** The penalty a name stands for, or null when it names none. */
    private static String penaltyName(String raw) {
        if (raw == null) {
            return null;
        }
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case DROP, "classic" -> DROP;
            case BREAK, "modern" -> BREAK;
            case DENY -> DENY;
            default -> null;
        };
    }

    /** Applies one correction at a time and counts the ones that changed something. */
    private static final class Fixes {
        int count;

        /** A replacement for a missing part, counted. */
        <T> T replaced(T fresh) {
            count++;
            return fresh;
        }

        /** NaN and infinity become {@code fallback}; anything else is clamped to lo..hi. */
        double number(double v, double fallback, double lo, double hi) {
            double fixed = Double.isFinite(v) ? Math.max(lo, Math.min(hi, v)) : fallback;
            // Compared with Double.compare so a NaN that stays NaN is no change and -0.0 is one.
            if (Double.compare(fixed, v) != 0) {
                count++;
            }
            return fixed;
        }

        /**
         * A size limit where 0 means none: NaN, infinite and negative values become 0, a set
         * limit is kept inside lo..hi.
         */
        double limit(double v, double lo, double hi) {
            double fixed = !Double.isFinite(v) || v <= 0 ? 0 : Math.max(lo, Math.min(hi, v));
            if (Double.compare(fixed, v) != 0) {
                count++;
            }
            return fixed;
        }

        /** {@code fixed}, counting a change from {@code old}. */
        String text(String old, String fixed) {
            if (!Objects.equals(old, fixed)) {
                count++;
            }
            return fixed;
        }

        /** A range string, or {@link #NORMAL_SIZE} in place of one that cannot be read. */
        String range(String s) {
            return RalraliaEnvoy.isValidSizeString(s, false) ? s : text(s, NORMAL_SIZE);
        }

        /**
         * An entity key trimmed and lower-cased, as entity ids are; null for a blank key. Counts
         * a key that had to change.
         */
        String key(String raw) {
            if (raw == null || raw.isBlank()) {
                return null;
            }
            return text(raw, raw.trim().toLowerCase(Locale.ROOT));
        }
    }
}
