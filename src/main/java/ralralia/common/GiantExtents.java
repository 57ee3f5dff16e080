package ralralia.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Remembers the largest entity extents reported recently, so search boxes can be widened
 * far enough to catch oversized entities reaching into them.
 */
public final class GiantExtents {

    /** Vanilla mob dimensions: below these the widening adds nothing and must add nothing. */
    private static final float VANILLA_HEIGHT = 4.0f;
    private static final float VANILLA_HALF_WIDTH = 2.0f;

    /** Two rotating windows: widening uses the larger of the current and the previous one,
     *  so a freshly started window never forgets extents reported just before it. */
    private static final long WINDOW_NANOS = 10_000_000_000L;
    private static volatile float height, halfWidth;
    private static volatile float previousHeight, previousHalfWidth;
    private static volatile long windowStart = System.nanoTime();

    private GiantExtents() {}

    /** Record one entity's size: only exceedances of vanilla mob size are worth remembering. */
    public static void report(Entity entity) {
        float h = entity.getBbHeight();
        float w = entity.getBbWidth() * 0.5f;
        // Mobs within vanilla bounds neither record anything nor rotate the window.
        if (h <= VANILLA_HEIGHT && w <= VANILLA_HALF_WIDTH) return;
        rotate();
        if (h > height) height = h;
        if (w > halfWidth) halfWidth = w;
    }

    /** Grow {@code box} by the remembered excess over vanilla sizes: downward by the excess
     *  height and sideways by the excess half-width; the top stays where it is. */
    public static AABB widen(AABB box) {
        float h = Math.max(height, previousHeight);
        float w = Math.max(halfWidth, previousHalfWidth);
        // This cheap pre-check runs without rotating. Expired extents can still pass it, and the
        // rotation below then settles the real values.
        if (h <= VANILLA_HEIGHT && w <= VANILLA_HALF_WIDTH) return box;
        // Rotating first means the extents used here are at most two windows, about 20 s, old.
        rotate();
        h = Math.max(height, previousHeight);
        w = Math.max(halfWidth, previousHalfWidth);
        // For example, a height of 10 lowers the bottom by 6, and a half-width of 3.5 pushes each
        // side out by 1.5.
        double down = Math.max(0f, h - VANILLA_HEIGHT);
        double side = Math.max(0f, w - VANILLA_HALF_WIDTH);
        // After rotation both buckets may be within vanilla size; then the box is returned
        // unchanged.
        if (down == 0 && side == 0) return box;
        return new AABB(box.minX - side, box.minY - down, box.minZ - side,
                box.maxX + side, box.maxY, box.maxZ + side);
    }

    /** Shift the buckets on window expiry: current extremes become the previous reading. */
    private static void rotate() {
        long now = System.nanoTime();
        if (now - windowStart < WINDOW_NANOS) return;
        windowStart = now;
        previousHeight = height;
        previousHalfWidth = halfWidth;
        // After two windows with no reports, both buckets hold zero and widening stops.
        height = halfWidth = 0f;
    }
}
