package ralralia.common;

import net.minecraft.util.RandomSource;

/**
 * Size-ratio math for pushing, hit ratios, item use times, rounding, mob misses and food.
 */
public final class SizeScaling {

    private SizeScaling() {}

    /** Most a bigger pusher's share of the push can grow to. */
    private static final double MAX_PUSH_BOOST = 3.0;

    /** How many times bigger an entity must be before a smaller one can no longer push it. */
    public static final float WALL_RATIO = 4.0F;

    /**
     * Share of a push that {@code pusher} passes on to {@code pushed}, by their size ratio: the
     * square root of the ratio (capped) when the pusher is at least as big, falling off to nothing
     * once the pushed entity is four times bigger. Non-positive sizes give the full share.
     */
    public static double pushShare(float pusher, float pushed) {
        // NaN also fails the > 0 test, so it gives the full share.
        if (!(pusher > 0) || !(pushed > 0)) return 1.0;
        double g = (double) pusher / pushed;
        // For example, a ratio of 4 gives 2; ratios of 9 and above are capped at 3.
        if (g >= 1.0) return Math.min(Math.sqrt(g), MAX_PUSH_BOOST);
        double wall = 0.25;
        if (g <= wall) return 0;
        // t goes from 0 at a ratio of 0.25 to 1 at a ratio of 1. The share meets the g >= 1 branch
        // at 1; a ratio of 0.625 gives 0.25.
        double t = (g - wall) / (1.0 - wall);
        return t * t;
    }

    /** Clamp a size ratio to [1/8, 8]; a non-positive or NaN ratio counts as 1. */
    public static float clampRatio(float ratio) {
        if (!(ratio > 0)) return 1.0F;
        return Math.max(0.125F, Math.min(MAX_HIT_RATIO, ratio));
    }

    /** Largest size ratio {@link #clampRatio} lets through, and the inverse of the smallest. */
    public static final float MAX_HIT_RATIO = 8.0F;

    /** Shortest a scaled use may become, for uses at least this long. */
    public static final int MIN_USE_TICKS = 4;

    /** Most times longer a scaled use may become. */
    public static final int MAX_USE_SLOWDOWN = 8;

    /**
     * A duration of {@code base} ticks divided by the size, rounded and clamped so it never drops
     * below four ticks (or {@code base}, if shorter) nor grows past {@link #MAX_USE_SLOWDOWN} times
     * {@code base}.
     */
    public static int scaledTicks(int base, float size) {
        // A non-positive base, normal size, or invalid size returns base unchanged.
        if (base <= 0 || size == 1.0F || !(size > 0)) return base;
        long scaled = Math.round(base / (double) size);
        // A base shorter than 4 is never lengthened by the floor. For example, 32 ticks at size 16
        // would round to 2 but is raised to 4. At size 0.1 it would be 320, capped at 256.
        long lo = Math.min(base, MIN_USE_TICKS);
        long hi = (long) base * MAX_USE_SLOWDOWN;
        return (int) Math.max(lo, Math.min(hi, scaled));
    }

    /** How much faster than vanilla a charge of {@code vanillaTicks} fills at this size. */
    public static float chargeFactor(float size, int vanillaTicks) {
        if (size == 1.0F || vanillaTicks <= 0) return 1.0F;
        // For example, 20 ticks at size 2 become 10, a factor of 2.
        return vanillaTicks / (float) scaledTicks(vanillaTicks, size);
    }

    /**
     * Expected-value round: floor, plus 1 with probability equal to the remainder, so the
     * long-run total stays exact. Non-positive and NaN values give 0.
     */
    public static int stochasticRound(double value, RandomSource random) {
        if (!(value > 0)) return 0;
        // Capped one below Integer.MAX_VALUE, so the added 1 cannot overflow.
        int floor = (int) Math.min(2147483646, Math.floor(value));
        // For example, 2.3 gives 3 with 30% odds and 2 otherwise.
        return floor + (random.nextDouble() < (value - floor) ? 1 : 0);
    }

    /**
     * Chance that a mob misses a smaller target: one minus the size ratio, capped at 0.9. A target
     * of equal or bigger size is never missed.
     */
    public static float mobMissChance(float attackerSize, float targetSize) {
        if (!(attackerSize > 0) || !(targetSize < attackerSize)) return 0.0F;
        // For example, attacker 2 and target 0.5 gives 0.75; target 0.1 would give 0.95, capped at
        // 0.9.
        return Math.min(0.9F, 1.0F - targetSize / attackerSize);
    }

    /** The inverse of the size, clamped to [1/32, 32]; normal or non-positive sizes give 1. */
    public static float foodFactor(float size) {
        if (size == 1.0F || !(size > 0)) return 1.0F;
        // For example, size 0.5 gives 2; size 100 is clamped to 1/32.
        return Math.max(0.03125F, Math.min(32.0F, 1.0F / size));
    }
}
