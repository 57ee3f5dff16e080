package ralralia.common;

import ralralia.api.IResizeableEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Size-dependent movement math, shared by players and mobs.
 */
public final class Movement {

    private Movement() {}

    /** Weighted speed grows linearly with size up to this size. */
    private static final float WEIGHTED_LINEAR_LIMIT = 8.0F;

    /** Beyond {@link #WEIGHTED_LINEAR_LIMIT}, weighted speed grows by one for every this much size. */
    private static final float WEIGHTED_SLOPE = 6.0F;

    /** The size to actually use: never zero, negative, or infinite. */
    public static float safeSize(float size) {
        // NaN fails size > 0, so NaN also becomes 1.
        return size > 0 && !Float.isInfinite(size) ? size : 1.0F;
    }

    /**
     * The horizontal speed multiplier for an entity of this size.
     *
     * <p>Unweighted, it is the square root of the size. Weighted, it follows the size up to
     * {@link #WEIGHTED_LINEAR_LIMIT} and grows more slowly beyond it.
     */
    public static float speedMultiplier(float size, boolean weighted) {
        size = safeSize(size);
        // For example, size 4 gives 2 and size 0.25 gives 0.5.
        if (!weighted) return (float) Math.sqrt(size);
        // For example, weighted size 14 gives 8 + 6 / 6 = 9.
        if (size <= WEIGHTED_LINEAR_LIMIT) return size;
        // Both branches meet at the limit, so the speed never jumps.
        return WEIGHTED_LINEAR_LIMIT + (size - WEIGHTED_LINEAR_LIMIT) / WEIGHTED_SLOPE;
    }

    /**
     * The step height for a living entity of this size.
     *
     * <p>The vanilla step is scaled by powers of two until the size, scaled the same way, lies
     * between 0.5 and 1. Where that remainder is below 0.65 the step is scaled by it as well. The
     * size is clamped to [1/1024, 1024] first.
     */
    public static float stepHeight(float vanilla, float size) {
        float m = safeSize(size);
        // Normal size returns the vanilla step exactly, with no float drift.
        if (m == 1.0F) return vanilla;
        m = Mth.clamp(m, 1.0F / 1024.0F, 1024.0F);

        float f = vanilla;
        float norm = 1.0F;
        // Worked example with vanilla 0.6. At m = 0.3, norm becomes 2, so norm * m is 0.6 and f is
        // 0.3; 0.6 is below 0.65, giving 0.18. At m = 3, norm becomes 0.25, so norm * m is 0.75
        // and f is 2.4. The clamp keeps both loops far below 24 rounds.
        for (int i = 0; i < 24 && norm * m < 0.5F; i++) {
            norm *= 2.0F;
            f /= 2.0F;
        }
        for (int i = 0; i < 24 && norm * m > 1.0F; i++) {
            norm /= 2.0F;
            f *= 2.0F;
        }
        if (norm * m < 0.65F) {
            f *= norm * m;
        }
        return f;
    }

    /**
     * The size-scaled jump velocity.
     *
     * <p>{@code vanilla} is the full vanilla jump velocity and {@code boost} the part of it that
     * comes from jump boost. The rest is rescaled relative to vanilla's base jump of 0.42 by a
     * size-dependent factor, the boost part separately. A sneak jump from the ground is further
     * raised by {@link #sneakBoost}.
     */
    public static float scaledJump(LivingEntity self, float vanilla, float boost) {
        IResizeableEntity sized = (IResizeableEntity) self;
        float size = sized.getSizeMultiplier();
        // Non-positive, NaN, infinite and normal sizes keep the vanilla jump.
        if (!(size > 0) || Float.isInfinite(size) || size == 1.0F) return vanilla;

        float root = sized.getSizeMultiplierRoot();
        // At size 1 this is 0.42, vanilla's base jump, so both branches start from the same value.
        float y = 0.375F + (size <= 1.0F ? size : root) * 0.045F;

        // A weighted entity, or one that is both tiny and sticky, takes the full root factor.
        if (!sized.isWeighted() && !(sized.isTiny() && sized.isSticky())) {
            if (size > 1.0F) {
                y *= (float) Math.sqrt(root);
            } else if (sized.isTiny() && self instanceof Player && !(self.isSprinting() && sprintFullJump(self))) {
                y *= (float) Math.cbrt(root);
            }
        } else {
            y *= root;
        }

        // 0.42 is vanilla's base jump velocity.
        float plain = vanilla - boost;
        // y / 0.42 rescales only the non-boost part; the jump boost part is scaled by the square
        // root of the root instead.
        y = plain * (y / 0.42F) + boost * (float) Math.sqrt(root);
        if (self.isShiftKeyDown() && self.onGround()) {
            y *= sneakBoost(size);
        }
        return y;
    }

    /** Whether a sprinting tiny player keeps the full jump: always on the server, per config on the client. */
    private static boolean sprintFullJump(LivingEntity self) {
        if (!self.level().isClientSide()) return true;
        return RalraliaConfig.INSTANCE.client.sprintFullJump;
    }

    /**
     * Extra jump for a sneak jump from the ground: 1 at normal size, easing up to 1.5 once the size
     * is a factor of two or more away from normal, in either direction.
     */
    public static float sneakBoost(float size) {
        // Octaves is the distance from normal size in factors of two: sizes 2 and 0.5 both give 1.
        double octaves = Math.abs(Math.log(safeSize(size)) / Math.log(2.0));
        double t = Math.min(1.0, octaves);
        // Smoothstep of t. For example, t = 0.5, about size 1.41 or 0.71, gives 1.25.
        return (float) (1.0 + 0.5 * t * t * (3.0 - 2.0 * t));
    }
}
