package ralralia.client;

import ralralia.access.IRalraliaParticle;
import ralralia.common.RalraliaConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.AABB;

/**
 * Client-side particle size matching, via a stack of sizing contexts.
 *
 * <p>Emission sites are bracketed with {@link #push}, {@link #pushScale},
 * {@link #pushAt} or {@link #pushExplosion} and a matching {@link #pop}. The
 * topmost context scales every particle spawned until the matching pop.
 * Contexts nest. Only the render thread touches the stack.</p>
 */
public final class ParticleScale {
    private ParticleScale() {}

    /** Open owner scales; a non-positive size is recorded as neutral. */
    private static final float[] STACK = new float[32];
    /**
     * depth can exceed STACK.length. Pushes past 32 still count so pops stay balanced, but their
     * sizes are not stored.
     */
    private static int depth;

    /** Opens the sizing context owned by {@code owner}. */
    public static void push(Entity owner) {
        // A null owner still opens a neutral context that needs its pop.
        pushScale(owner == null ? 1.0F : VisualSize.of(owner));
    }

    /** Opens a context with an explicitly-known scale. */
    public static void pushScale(float size) {
        // Off the render thread both push and pop do nothing, so a bracket stays balanced.
        if (!onRenderThread()) return;
        if (depth < STACK.length) STACK[depth] = size > 0.0F ? size : 1.0F;
        depth++;
    }

    public static void pop() {
        if (!onRenderThread()) return;
        // An extra pop at depth 0 is ignored rather than going negative.
        if (depth > 0) depth--;
    }

    /**
     * Scope sized by the smallest living body that contains the spawn position.
     * Popped by {@link #pop}.
     */
    public static void pushAt(double x, double y, double z) {
        if (!onRenderThread()) return;
        pushScale(ownerSize(x, y, z));
    }

    /**
     * Explosion scope: sized like the nearest creeper close enough to the blast
     * centre; every other blast is neutral.
     */
    public static void pushExplosion(double x, double y, double z) {
        if (!onRenderThread()) return;
        float size = 1.0F;
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            double best = Double.MAX_VALUE;
            // Only creepers found by the 2x2x2 box around the blast centre are candidates.
            AABB probe = new AABB(x - 1, y - 1, z - 1, x + 1, y + 1, z + 1);
            for (Entity e : level.getEntities(null, probe)) {
                if (!(e instanceof Creeper)) continue;
                double d = e.distanceToSqr(x, y, z);
                // d is a squared distance, so it is compared with reach squared. A creeper of
                // width 0.6 counts within 0.6 blocks (d at most 0.36).
                double reach = Math.max(0.5, e.getBbWidth());
                if (d <= reach * reach && d < best) {
                    best = d;
                    size = VisualSize.of(e);
                }
            }
        }
        pushScale(size);
    }

    /** Clears the stack. */
    public static void reset() {
        // Drops any open contexts; later unmatched pops are absorbed by the depth check.
        depth = 0;
    }

    /**
     * Size of the smallest living body whose slightly inflated box contains the
     * point, or {@code 1.0} when there is none.
     */
    private static float ownerSize(double x, double y, double z) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return 1.0F;
        AABB probe = new AABB(x - 0.25, y - 0.25, z - 0.25, x + 0.25, y + 0.25, z + 0.25);
        LivingEntity owner = null;
        double smallest = Double.MAX_VALUE;
        for (Entity e : level.getEntities(null, probe)) {
            if (!(e instanceof LivingEntity living)) continue;
            AABB body = living.getBoundingBox();
            // The margin is 15% of the width, at least 0.02; width 0.6 gives 0.09.
            double margin = Math.max(0.02, 0.15 * living.getBbWidth());
            if (!body.inflate(margin).contains(x, y, z)) continue;
            double volume = body.getXsize() * body.getYsize() * body.getZsize();
            // Smallest volume wins, so a small body inside a larger one owns the particles.
            if (volume < smallest) {
                smallest = volume;
                owner = living;
            }
        }
        return owner == null ? 1.0F : VisualSize.of(owner);
    }

    /** Scale to apply to a particle spawned right now, or {@code 1.0} when inactive. */
    public static float current() {
        // Above 32 levels the top size was never stored, so the result is neutral.
        if (depth == 0 || depth > STACK.length) return 1.0F;
        return STACK[depth - 1];
    }

    public static boolean enabled() {
        return RalraliaConfig.INSTANCE.client.particleScaling;
    }

    /**
     * Scales a whole particle by the current context, clamped to [1/32, 32]
     * ({@code IRalraliaParticle#ralralia$scaleWhole}).
     */
    public static void apply(Particle particle) {
        if (particle == null || !enabled() || !onRenderThread()) return;
        float s = current();
        // Near-neutral scales skip the scaling call entirely.
        if (Math.abs(s - 1.0F) < 0.001F) return;
        s = Math.max(0.03125F, Math.min(32.0F, s));
        ((IRalraliaParticle) particle).ralralia$scaleWhole(s);
    }

    private static boolean onRenderThread() {
        return Minecraft.getInstance().isSameThread();
    }
}
