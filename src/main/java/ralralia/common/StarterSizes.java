package ralralia.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ralralia.Ralralia;
import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;
import ralralia.init.RalraliaGameRules;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The first-join starting-size picker: sends the offer at join, then writes the
 * chosen scale through {@link IResizeableLiving#setBaseSize} and remembers who
 * has chosen, per world, so nobody is asked twice.
 */
public final class StarterSizes {

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private StarterSizes() {
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Choice names that have their own translation keys. */
    public static final Set<String> KNOWN_NAMES =
            Set.of("tiny", "small", "normal", "big", "giant", "huge", "colossal");

    /** The remembered uuid -> size map is stored here, inside the world folder. */
    private static final String FILENAME = "ralralia_starter_sizes.json";

    /** The remembered picks, loaded lazily and reloaded when the server changes. */
    private static Map<String, Double> chosen = new LinkedHashMap<>();

    /** Whose world {@link #chosen} was loaded for; a change means a new world. */
    private static MinecraftServer loadedFor;

    /** Set when that world's file could not be read, so no save overwrites the picks it holds. */
    private static boolean unreadable;

    // ── Join ─────────────────────────────────────────────────────────────────

    /** Hook target: the player just joined. Offer the picker if it applies. */
    public static void onJoin(ServerPlayer player) {
        if (shouldAsk(player)) {
            offer(player);
        }
    }

    /**
     * True only when the feature is on, there is something to offer, and this world has no
     * recorded pick for the player.
     */
    public static boolean shouldAsk(ServerPlayer player) {
        RalraliaConfig.StarterSize st = RalraliaConfig.INSTANCE.starterSize;
        return st.enabled && hasOptions(st) && !hasChosen(player);
    }

    /** Something to offer: a preset row, or the free-size slider. */
    private static boolean hasOptions(RalraliaConfig.StarterSize st) {
        return !st.choices.isEmpty() || st.allowCustom;
    }

    /**
     * True if {@code player} may reopen the picker under the opt-in re-pick rule,
     * i.e. a change of mind is allowed. Requires the feature enabled, re-pick on,
     * options to offer, and the re-pick game rule.
     */
    public static boolean canRepick(ServerPlayer player) {
        RalraliaConfig.StarterSize st = RalraliaConfig.INSTANCE.starterSize;
        return st.enabled && st.allowRepick && hasOptions(st)
                && RalraliaGameRules.starterRepick(player.level());
    }

    /** True once {@code player} has chosen a size in this world. */
    public static boolean hasChosen(ServerPlayer player) {
        return records(player.level().getServer()).containsKey(key(player));
    }

    // ── Offering ─────────────────────────────────────────────────────────────

    /** Open the picker on {@code player}: every preset, the custom slider, and, if allowed, the "later" option. */
    public static void offer(ServerPlayer player) {
        offer(player, false);
    }

    /**
     * Open the picker on {@code player}. {@code repick} marks a re-opened picker
     * for a player who has already chosen.
     */
    public static void offer(ServerPlayer player, boolean repick) {
        RalraliaConfig cfg = RalraliaConfig.INSTANCE;
        RalraliaConfig.StarterSize st = cfg.starterSize;
        List<String> names = new ArrayList<>();
        List<Float> sizes = new ArrayList<>();
        for (RalraliaConfig.StarterChoice c : st.choices) {
            // A null name goes out as an empty string so names and sizes stay the same length and
            // pair up by index.
            names.add(c.name == null ? "" : c.name);
            sizes.add((float) c.size);
        }
        float currentSize = ((IResizeableEntity) player).getSizeMultiplier();
        Services.platform().sendToPlayer(player, new Payloads.StarterSizeOffer(
                names, sizes, st.allowCustom, (float) cfg.customMin(), (float) cfg.customMax(),
                st.allowLater, currentSize, repick));
    }

    // ── Resolving a reply ────────────────────────────────────────────────────

    /**
     * Hook target: the player answered the picker. {@code requested} is the chosen
     * scale (or NaN), {@code later} postpones the choice instead.
     */
    public static void onChoice(ServerPlayer player, float requested, boolean later) {
        RalraliaConfig.StarterSize st = RalraliaConfig.INSTANCE.starterSize;
        if (!st.enabled) {
            // Starter sizes are turned off on this server.
            player.sendSystemMessage(Component.translatable("ralralia.starter.disabled"));
            return;
        }
        // A player already recorded as chosen reaches the picker only via the
        // re-pick rule. Treat a reply as a size change then; an ordinary "later"
        // is a no-op.
        boolean repick = hasChosen(player);
        if (repick) {
            if (later) {
                return;
            }
            if (!canRepick(player)) {
                player.sendSystemMessage(Component.translatable("ralralia.starter.already"));
                return;
            }
        }
        if (later) {
            if (st.allowLater) {
                player.sendSystemMessage(Component.translatable("ralralia.starter.later"));
            } else {
                // This reopens an ordinary picker. An already-chosen player never gets here with
                // "later", because that case returned above.
                offer(player); // not allowed — send them back to pick
            }
            return;
        }
        // A NaN request passes the checks in resolve and comes back as NaN, so it also reopens the
        // picker.
        float resolved = resolve(RalraliaConfig.INSTANCE, requested);
        if (Float.isNaN(resolved)) {
            // Not a preset, not allowed custom, or out of range — ask again.
            offer(player, repick);
            return;
        }
        apply(player, resolved);
        // Records the multiplier read back after the resize rather than the resolved value, so the
        // file holds the size the player actually has.
        record(player, ((IResizeableEntity) player).getSizeMultiplier());
        Ralralia.LOGGER.info("{} picked starter size {}", player.getName().getString(), resolved);
        player.sendSystemMessage(Component.translatable(
                repick ? "ralralia.starter.changed" : "ralralia.starter.chosen",
                displayName(st, resolved),
                format(((IResizeableEntity) player).getSizeMultiplier())));
    }

    /**
     * Forget {@code player}'s pick so the picker is offered again on their next join.
     * Opens it right away too when it applies; returns whether they had a pick on record.
     */
    public static boolean reset(MinecraftServer server, ServerPlayer player) {
        // Saves only when an entry was removed, so resetting someone without a pick never touches
        // the file.
        boolean had = records(server).remove(key(player)) != null;
        if (had) {
            save(server);
        }
        if (shouldAsk(player)) {
            offer(player);
        }
        return had;
    }

    /** The chosen preset's exact size, the clamped custom value, or NaN if not allowed. */
    public static float resolve(RalraliaConfig cfg, float requested) {
        RalraliaConfig.StarterSize st = cfg.starterSize;
        // Rejects zero, negative and infinite requests.
        if (requested <= 0.0f || Float.isInfinite(requested)) {
            return Float.NaN;
        }
        for (RalraliaConfig.StarterChoice c : st.choices) {
            // Compare with a little slack for float rounding.
            if (Math.abs(c.size - requested) <= c.size * 0.001) {
                return (float) c.size;
            }
        }
        double lo = cfg.customMin(), hi = cfg.customMax();
        // The range gets the same 0.1% slack and is then clamped: with a minimum of 0.5, a request
        // of 0.4996 is accepted and stored as 0.5.
        if (st.allowCustom && requested >= lo * 0.999 && requested <= hi * 1.001) {
            return (float) Math.max(lo, Math.min(hi, requested));
        }
        return Float.NaN;
    }

    /**
     * Write the size with the growth burst suppressed, keep a player who was at
     * full health at full health, and settle the body.
     */
    private static void apply(ServerPlayer player, float size) {
        // Health is captured before the resize, so the full-health test below uses the old values.
        LivingEntityHealth before = new LivingEntityHealth(player.getHealth(), player.getMaxHealth());
        RalraliaEnvoy.withoutGrowthBurst(() -> ((IResizeableLiving) player).setBaseSize(size));
        // Being within 0.001 of the maximum counts as full health.
        if (before.health >= before.max - 0.001f) {
            player.setHealth(player.getMaxHealth());
        }
        BodyFit.settle(player);
    }

    private record LivingEntityHealth(float health, float max) {
    }

    // ── Names and messages ───────────────────────────────────────────────────

    /** The name of a size: the matching preset's, or the "custom" label. */
    public static Component displayName(RalraliaConfig.StarterSize st, float size) {
        for (RalraliaConfig.StarterChoice c : st.choices) {
            // Uses the same tolerance as resolve, so a resolved preset always finds its own name
            // here.
            if (Math.abs(c.size - size) <= c.size * 0.001) {
                return choiceName(c.name, size);
            }
        }
        return Component.translatable("ralralia.starter.custom");
    }

    /** A config name as a component: known names translate, anything else shows as typed. */
    public static Component choiceName(String name, float size) {
        if (name == null || name.isBlank()) {
            // A blank name shows the size instead; for example, 0.5 gives "0.5×".
            return Component.literal(format(size) + "×");
        }
        String key = name.trim().toLowerCase(Locale.ROOT);
        if (KNOWN_NAMES.contains(key)) {
            return Component.translatable("ralralia.starter.choice." + key);
        }
        return Component.literal(name.trim());
    }

    /** Format to at most three decimals with trailing zeros dropped. Locale.ROOT keeps the decimal point a period. */
    public static String format(double v) {
        // %.3f always prints a decimal point, so only fractional zeros are stripped. For example,
        // 0.5 becomes "0.500" and then "0.5", and 10 becomes "10.000", then "10.", then "10".
        String s = String.format(Locale.ROOT, "%.3f", v).replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    private static String key(ServerPlayer player) {
        // Keyed by UUID, so a pick survives a change of player name.
        return player.getUUID().toString();
    }

    private static void record(ServerPlayer player, float size) {
        MinecraftServer server = player.level().getServer();
        records(server).put(key(player), (double) size);
        save(server);
    }

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve(FILENAME);
    }

    private static Map<String, Double> records(MinecraftServer server) {
        // This compares by identity: any new server instance reloads from that world's file and
        // replaces the shared map.
        if (server != loadedFor) {
            loadedFor = server;
            unreadable = false;
            chosen = load(server);
        }
        return chosen;
    }

    private static Map<String, Double> load(MinecraftServer server) {
        Path path = file(server);
        // With no file, nobody has chosen yet, so everyone is asked.
        if (!Files.isRegularFile(path)) {
            return new LinkedHashMap<>();
        }
        try (Reader r = Files.newBufferedReader(path)) {
            Map<String, Double> read = GSON.fromJson(r, new TypeToken<LinkedHashMap<String, Double>>() {
            }.getType());
            // Gson yields null for an empty file, and the copy gives a mutable map whatever the
            // parsed type.
            return read == null ? new LinkedHashMap<>() : new LinkedHashMap<>(read);
        } catch (IOException | RuntimeException e) {
            Ralralia.LOGGER.error("Could not read {}; players will be asked for a starter size again", path, e);
            unreadable = true;
            return new LinkedHashMap<>();
        }
    }

    private static void save(MinecraftServer server) {
        // Picks made while the file is unreadable last only until the server stops.
        if (unreadable) return;
        Path path = file(server);
        try {
            // The world folder may not exist yet.
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                // The whole map is rewritten on every change.
                GSON.toJson(chosen, w);
            }
        } catch (IOException | RuntimeException e) {
            Ralralia.LOGGER.error("Could not write {}", path, e);
        }
    }
}
