package ralralia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Widens the entity-targeting radius while active (between {@link #begin} and
 * {@link #end}) when the camera entity is much larger than the target. The boost
 * only ever makes targeting more forgiving ({@code max} with vanilla's radius),
 * fades in as the camera's size ratio exceeds 4x, and is capped at
 * {@link #MAX_RADIUS}.
 */
public final class PickBoost {
    /** Upper bound on the boosted radius. */
    private static final float MAX_RADIUS = 0.5f;
    /**
     * One static flag, so begin and end must pair around the pick. Nested begins are not counted.
     */
    private static boolean active;

    private PickBoost() {}

    public static void begin() {
        active = true;
    }

    public static void end() {
        active = false;
    }

    /** The effective targeting radius for {@code target} — {@code vanilla} when inactive or sizes are close; scaled by size ratio otherwise. */
    public static float radius(Entity target, float vanilla) {
        if (!active) return vanilla;
        Entity viewer = Minecraft.getInstance().getCameraEntity();
        // With no camera entity, or when the camera entity is the target, vanilla's radius is
        // kept.
        if (viewer == null || viewer == target) return vanilla;
        float viewerSize = VisualSize.logical(viewer);
        float targetSize = VisualSize.logical(target);
        if (viewerSize > 0 && targetSize > 0) {
            float ratio = viewerSize / targetSize;
            if (ratio < 4.0f) return vanilla;
            // Viewer 6 and target 1 give ratio 6, fade 0.5 and boost 0.45 x 0.5 = 0.225. Viewer 8
            // and target 1 give 0.8, capped to 0.5, with fade 1.
            float fade = Mth.clamp((ratio - 4.0f) / 4.0f, 0.0f, 1.0f);
            float boost = Mth.clamp(0.0125f * viewerSize * Math.min(ratio, 32.0f), 0.0f, MAX_RADIUS) * fade;
            return Math.max(vanilla, boost);
        }
        return vanilla;
    }
}
