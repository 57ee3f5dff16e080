package ralralia.client;

import ralralia.access.IVisualSize;
import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Client side of visual size: each entity's shown size eases toward its gameplay size along a
 * log (exponential) curve, kept in the entity's {@link IVisualSize} state. Render scopes can force
 * the base size (normal) or the logical size (preview).
 */
public final class VisualSize {
    private VisualSize() {}

    /** The glide length. */
    private static final float DURATION_TICKS = 10.0f;

    /** Entities younger than this snap to their target instead of gliding. */
    private static final int SPAWN_GRACE_TICKS = 5;

    /** A state unseen for this long snaps on return instead of replaying an old glide. */
    private static final double STALE_TICKS = 40.0;

    /** Client ticks counted while not paused. */
    private static long ticks;

    private static int previewDepth;
    private static int normalDepth;

    public static void tick(Minecraft mc) {
        // Counting only unpaused ticks freezes glides while the game is paused.
        if (!mc.isPaused()) ticks++;
        // Render scopes should balance within a frame; reset so a missed pop can't leak onto
        // the next tick.
        previewDepth = 0;
        normalDepth = 0;
    }

    /** The live frame's partial tick. */
    public static float framePartial() {
        Minecraft mc = Minecraft.getInstance();
        return mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }

    /** An overriding partial tick set by the renderer; {@code NaN} = no override. */
    private static float viewPartial = Float.NaN;

    /** The overriding partial tick if one is set, else the live frame partial. */
    public static float viewPartial() {
        return Float.isNaN(viewPartial) ? framePartial() : viewPartial;
    }

    /** Sets the overriding partial tick (pass NaN to clear). */
    public static void setViewPartial(float pt) {
        viewPartial = pt;
    }

    /** Showing entities at their logical size. */
    public static void beginPreview() {
        previewDepth++;
    }

    public static void endPreview() {
        if (previewDepth > 0) previewDepth--;
    }

    /** Forcing entities to base size. Beats preview. */
    public static void beginNormal() {
        normalDepth++;
    }

    public static void endNormal() {
        if (normalDepth > 0) normalDepth--;
    }

    /** A preview scope is open. */
    public static boolean inPreview() {
        return previewDepth > 0;
    }

    /** The gameplay size, independent of smoothing. */
    public static float logical(Entity entity) {
        return ((IResizeableEntity) entity).getSizeMultiplier();
    }

    /** Current visual size, sampled at the live frame partial. */
    public static float of(Entity entity) {
        return of(entity, framePartial());
    }

    /** Current visual size at an explicit partial tick. */
    public static float of(Entity entity, float partialTick) {
        float logical = logical(entity);
        IVisualSize.State s = ((IVisualSize) entity).ralralia$visualState();
        if (!RalraliaConfig.INSTANCE.client.smoothResize) {
            // With smoothing off, the state still tracks the target, so turning smoothing on later
            // does not replay an old glide.
            s.to = logical;
            s.from = logical;
            s.seen = true;
            return logical;
        }
        double now = ticks + partialTick;
        // Any sample refreshes lastSeen, so only a gap of more than 40 ticks between samples
        // counts as stale.
        boolean stale = !s.seen || now - s.lastSeen > STALE_TICKS;
        s.lastSeen = now;
        // First sight or a long gap: snap to the target.
        if (stale) {
            s.to = logical;
            s.from = logical;
            s.start = now;
            s.seen = true;
            return logical;
        }
        // Retargeting starts from the currently shown size, so a change mid-glide continues
        // without a jump.
        if (logical != s.to) {
            // Fresh spawns snap to the target instead of growing from the default size.
            float current = entity.tickCount < SPAWN_GRACE_TICKS ? logical : at(s, now);
            s.from = current;
            s.to = logical;
            s.start = now;
        }
        return at(s, now);
    }

    /** The scale the renderer applies to a body, at the live frame partial. */
    public static float renderScale(Entity entity) {
        return renderScale(entity, framePartial());
    }

    /** The render scale at an explicit partial: 1 in a normal scope, the logical size in a
     * preview scope, else the smoothed visual size. */
    public static float renderScale(Entity entity, float partialTick) {
        if (normalDepth > 0) return 1.0f;
        if (previewDepth > 0) return logical(entity);
        return of(entity, partialTick);
    }

    private static float at(IVisualSize.State s, double now) {
        float t = (float) ((now - s.start) / DURATION_TICKS);
        // A non-positive endpoint skips the log curve, since the ratio's power would be undefined;
        // the target is shown directly.
        if (t >= 1.0f || !(s.from > 0.0f) || !(s.to > 0.0f)) return s.to;
        if (t <= 0.0f) return s.from;
        // Smoothstep eases both ends. The power curve then makes the midpoint geometric: from 1 to
        // 4, halfway shows 2.
        t = t * t * (3.0f - 2.0f * t);
        return (float) (s.from * Math.pow((double) s.to / s.from, t));
    }

    /** The viewer's size clamped to the near-scale range. */
    public static float nearScale(float viewerSize) {
        return Mth.clamp(viewerSize, 0.0625f, 8.0f);
    }

    /** Scale for a held item: the inverse square root of the size, clamped; 1 for non-positive sizes. */
    public static float heldItemScale(float size) {
        if (!(size > 0.0f)) return 1.0f;
        // Size 4 gives 0.5 and size 0.25 gives 2; the clamp applies beyond roughly 8 and 1/8.
        return Mth.clamp(1.0f / (float) Math.sqrt(size), 0.35f, 2.83f);
    }

    /** The name tag's scale: the clamped size factor, 1 for normal or non-positive sizes. */
    public static float nameTagScale(float size) {
        return (size > 0.0f && size != 1.0f) ? Mth.clamp(size, 0.03125f, 32.0f) : 1.0f;
    }

    /** The visual size clamped to [1, 8]. */
    public static float visibilityScale(Entity entity) {
        // Never below 1, so shrinking never lowers this scale.
        return Mth.clamp(of(entity), 1.0f, 8.0f);
    }
}
