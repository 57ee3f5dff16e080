package ralralia.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.BreathGust;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Client-side visuals for {@link BreathGust}: wisps drawn as a ribbon of camera-facing quads
 * (built on the CPU by {@link #build}), expanding rings for large breathers, plus bubbles under
 * water, their sound and impact dust.
 */
public final class BreathRibbons {
    private BreathRibbons() {
    }

    /** Every wisp keeps at most this many trailing points. */
    private static final int TRAIL = 7;

    private static final RandomSource RAND = RandomSource.create();
    private static final List<Wisp> WISPS = new ArrayList<>();
    private static final List<Ring> RINGS = new ArrayList<>();
    /** Upper bound on live wisps. */
    private static final int MAX_WISPS = 2000;

    /** Accepts built vertices; x/y/z are relative to the camera. */
    public interface Sink {
        void vertex(float x, float y, float z, float u, float v, float alpha);
    }

    private static final class Wisp {
        final double[] x = new double[TRAIL], y = new double[TRAIL], z = new double[TRAIL];
        int count;
        double vx, vy, vz;
        int age, life;
        double width;
        double seed;
        float size;
        /** Sliding: once a wisp met a wall it rides it, on this plane. */
        boolean skims;
        double nx, ny, nz, plane;
    }

    private static final class Ring {
        double x, y, z, ox, oy, oz, vx, vy, vz;
        Vec3 side, up;
        double radius, radiusO, grow, band;
        int age, life;
    }

    public static boolean any() {
        return !WISPS.isEmpty() || !RINGS.isEmpty();
    }

    public static void clear() {
        WISPS.clear();
        RINGS.clear();
    }

    /**
     * Where the gust leaves the mouth: ahead of the eyes along the view, slightly below them,
     * farther ahead in first person.
     */
    public static Vec3 mouth(Entity e, float partialTick, boolean ownView) {
        Vec3 view = e.getViewVector(partialTick);
        // Scaled by body width against 0.6: a 0.6-wide body starts 0.55 ahead in first person and
        // 0.25 otherwise.
        double ahead = (ownView ? 0.55 : 0.25) * e.getBbWidth() / 0.6;
        return e.getEyePosition(partialTick).add(view.scale(ahead)).subtract(0, e.getBbHeight() * 0.05, 0);
    }

    /** Emit this tick's wisps (and rings) for a breather at the given age. */
    static void emit(Minecraft mc, Entity breather, int age) {
        // The size is floored at 1/64 so range, speed and count never collapse to zero for a
        // vanishing breather.
        float size = Math.max(0.015625f, ((IResizeableEntity) breather).getSizeMultiplier());
        double range = BreathGust.range(size);
        Vec3 view = breather.getViewVector(1f);
        boolean ownView = breather == mc.player && mc.options.getCameraType().isFirstPerson();
        Vec3 mouthPos = mouth(breather, 1f, ownView);

        // Side is view crossed with world up. Looking straight up or down makes it near zero, so
        // any horizontal axis is taken instead.
        Vec3 side = view.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0e-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        // Completes an orthonormal frame (view, side, up) for the fan and the ring plane.
        Vec3 up = side.cross(view).normalize();
        // Carry part of the breather's own movement along
        Vec3 inherit = new Vec3(breather.getX() - breather.xOld, breather.getY() - breather.yOld, breather.getZ() - breather.zOld).scale(0.6);

        int band = size < 0.5f ? 0 : size < 2f ? 1 : size < 8f ? 2 : 3;
        int particleSetting = mc.options.particles().get().ordinal();
        // Ordinal 0 is full detail, 1 gives 0.6, anything else gives 0.3.
        float detail = particleSetting == 0 ? 1f : particleSetting == 1 ? 0.6f : 0.3f;
        double speed = range / 9.0;
        double breadth = 0.32 * breather.getBbWidth() / 0.6;

        // Example: band 1 at detail 0.6 asks for 1.2 wisps, so one per tick and a second one 20%
        // of the time.
        int wispCount = count(new float[]{1f, 2f, 3f, 4f}[band] * detail);
        // At the cap, new wisps are simply not spawned. Existing ones are never evicted early.
        for (int i = 0; i < wispCount && WISPS.size() < MAX_WISPS; i++) {
            // A fan of directions around the gaze: the stream widens as it leaves the mouth
            double angle = RAND.nextDouble() * Math.PI * 2;
            // The square root spreads directions evenly over the disc of the fan rather than
            // bunching them at the centre.
            double drift = 0.14 * Math.sqrt(RAND.nextDouble());
            Vec3 vel = view
                    .add(side.scale(Math.cos(angle) * drift))
                    .add(up.scale(Math.sin(angle) * drift))
                    .normalize()
                    .scale(speed * (0.85 + 0.3 * RAND.nextDouble()))
                    .add(inherit);

            Wisp w = new Wisp();
            Vec3 start = mouthPos.add(vel.normalize().scale(breadth * 0.3 * RAND.nextDouble()));
            w.x[0] = start.x;
            w.y[0] = start.y;
            w.z[0] = start.z;
            w.count = 1;
            w.vx = vel.x;
            w.vy = vel.y;
            w.vz = vel.z;
            // Lives 15 to 21 ticks.
            w.life = 15 + RAND.nextInt(7);
            w.width = breadth * (0.7 + 0.6 * RAND.nextDouble());
            w.seed = RAND.nextDouble();
            w.size = size;
            WISPS.add(w);
        }

        // Rings only for the biggest breathers, every 6 ticks
        if (band >= 3 && age % 6 == 0) {
            Ring r = new Ring();
            Vec3 centre = mouthPos.add(view.scale(range * 0.03));
            r.x = r.ox = centre.x;
            r.y = r.oy = centre.y;
            r.z = r.oz = centre.z;
            Vec3 ringVel = view.scale(speed * 0.85).add(inherit);
            r.vx = ringVel.x;
            r.vy = ringVel.y;
            r.vz = ringVel.z;
            r.side = side;
            r.up = up;
            // radiusO starts equal to radius so the first frame interpolates without a jump.
            r.radius = r.radiusO = breadth * 1.2;
            r.grow = range * 0.014;
            r.band = breadth;
            r.life = 18;
            RINGS.add(r);
        }
    }

    /** Once per client tick: drift the wisps, slide them along walls (dust on the wall) and cull. */
    static void tick(Minecraft mc, ClientLevel level) {
        Iterator<Wisp> wisps = WISPS.iterator();
        while (wisps.hasNext()) {
            Wisp w = wisps.next();
            // Age is bumped before the check, so a wisp lives exactly life ticks; build can still
            // see age 0 before its first tick.
            if (++w.age >= w.life) {
                wisps.remove();
                continue;
            }
            double speed = Math.sqrt(w.vx * w.vx + w.vy * w.vy + w.vz * w.vz);
            double phase = w.age * 0.45 + w.seed * 31;
            // Meander scales with speed, so slow wisps wobble less. The 0.90 damping bleeds 10%
            // per tick, and the small lift makes large breaths rise.
            double meander = speed * 0.14;
            w.vx = (w.vx + Math.sin(phase * 1.3) * meander) * 0.90;
            w.vy = (w.vy + Math.cos(phase * 1.1) * meander * 0.6) * 0.90 + 0.0008 * w.size;
            w.vz = (w.vz + Math.sin(phase * 0.9 + 2) * meander) * 0.90;

            Vec3 from = new Vec3(w.x[0], w.y[0], w.z[0]);
            Vec3 to = from.add(w.vx, w.vy, w.vz);
            // Fluid.ANY makes water surfaces stop a wisp as well as solid colliders. The ray runs
            // from the current head to where it would move.
            BlockHitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, CollisionContext.empty()));
            if (hit.getType() == HitResult.Type.BLOCK) {
                Direction face = hit.getDirection();
                Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
                // Slide along the wall: lose speed, keep the lateral momentum
                Vec3 v = new Vec3(w.vx, w.vy, w.vz);
                // Drops the component into the wall and keeps 85% of the rest. Example: (1, -1, 0)
                // onto a floor, normal (0, 1, 0), gives (0.85, 0, 0).
                Vec3 slide = v.subtract(normal.scale(v.dot(normal))).scale(0.85);
                w.vx = slide.x;
                w.vy = slide.y;
                w.vz = slide.z;
                to = hit.getLocation().add(normal.scale(lift(w)));
                // Ride the wall from now on: the quads snap onto this plane instead of
                // cutting through floor and corners
                w.skims = true;
                w.nx = normal.x;
                w.ny = normal.y;
                w.nz = normal.z;
                // The plane satisfies normal·p = plane. Every later hit overwrites it, so the most
                // recent wall wins.
                w.plane = normal.dot(hit.getLocation());
                // Impact dust: the hit block, flying the way of the slide
                if (w.size >= 2f && RAND.nextFloat() < 0.3f) dust(mc, level, hit, slide, w.size);
            }

            // Shifts the trail back one slot. Below TRAIL this fills slot count, at TRAIL the
            // oldest point falls off. Example: count 3 copies 2→3, 1→2, 0→1.
            for (int i = Math.min(w.count, TRAIL - 1); i > 0; i--) {
                w.x[i] = w.x[i - 1];
                w.y[i] = w.y[i - 1];
                w.z[i] = w.z[i - 1];
            }
            w.x[0] = to.x;
            w.y[0] = to.y;
            w.z[0] = to.z;
            w.count = Math.min(w.count + 1, TRAIL);
        }

        Iterator<Ring> rings = RINGS.iterator();
        while (rings.hasNext()) {
            Ring r = rings.next();
            if (++r.age >= r.life) {
                rings.remove();
                continue;
            }
            r.ox = r.x;
            r.oy = r.y;
            r.oz = r.z;
            r.x += r.vx;
            r.y += r.vy;
            r.z += r.vz;
            r.vx *= 0.92;
            r.vy *= 0.92;
            r.vz *= 0.92;
            r.radiusO = r.radius;
            // Expansion slows down over the ring's life
            r.radius += r.grow * (1.0 - 0.5 * r.age / r.life);
        }
    }

    /** Clearance toward the air side of a wall: never flush with the surface, where the quads would eat the block. */
    private static double lift(Wisp w) {
        // Example: size 1 gives 0.03, size 8 gives 0.17.
        return 0.02 * w.size + 0.01;
    }

    /** Bubbles coming out of the mouth under water, scaled with the breather, plus their sound. */
    static void bubbles(Minecraft mc, ClientLevel level, Entity e, int age) {
        float size = Math.max(0.015625f, ((IResizeableEntity) e).getSizeMultiplier());
        Vec3 view = e.getViewVector(1f);
        boolean ownView = e == mc.player && mc.options.getCameraType().isFirstPerson();
        Vec3 mouthPos = mouth(e, 1f, ownView);
        int ps = mc.options.particles().get().ordinal();
        float detail = ps == 0 ? 1f : ps == 1 ? 0.6f : 0.3f;
        // Example: size 4 gives 0.4 per tick.
        double speed = 0.2 * Math.sqrt(size);
        double spread = 0.08 * e.getBbWidth() / 0.6;
        int count = count((size < 0.5f ? 1f : size < 2f ? 2f : size < 8f ? 3f : 4f) * detail);
        for (int i = 0; i < count; i++) {
            Vec3 vel = view.scale(speed * (0.5 + 0.5 * RAND.nextDouble()))
                    .add((RAND.nextDouble() - 0.5) * speed * 0.4,
                            (RAND.nextDouble() - 0.3) * speed * 0.4,
                            (RAND.nextDouble() - 0.5) * speed * 0.4);
            Vec3 pos = mouthPos.add((RAND.nextDouble() - 0.5) * spread, (RAND.nextDouble() - 0.5) * spread, (RAND.nextDouble() - 0.5) * spread);
            Particle p = mc.particleEngine.createParticle(ParticleTypes.BUBBLE, pos.x, pos.y, pos.z, vel.x, vel.y, vel.z);
            // Set the velocity and size on the spawned particle directly
            if (p != null) {
                p.setParticleSpeed(vel.x, vel.y, vel.z);
                p.scale(Mth.clamp((float) Math.sqrt(size), 0.4f, 6f) * (ownView ? 0.55f : 1f));
            }
        }
        // The sound plays every seventh tick.
        if (age % 7 == 1) {
            Vec3 p = e.getEyePosition();
            // Louder and lower with size. Example: size 4 gives volume 0.8 and pitch 0.65.
            level.playLocalSound(p.x, p.y, p.z, SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, SoundSource.PLAYERS,
                    Mth.clamp(0.4f * (float) Math.sqrt(size), 0.05f, 2f),
                    Mth.clamp(1.3f / (float) Math.sqrt(size), 0.5f, 2f), false);
        }
    }

    /**
     * The block the wisp hit, flying the way of the slide: a block particle or, in water, a
     * splash at the impact point, scaled with the breather. Air has nothing to shed.
     */
    private static void dust(Minecraft mc, ClientLevel level, BlockHitResult hit, Vec3 slide, float size) {
        Vec3 at = hit.getLocation();
        // Follows the slide at 60% with an upward kick of 35% of its speed.
        Vec3 vel = slide.scale(0.6).add(0, slide.length() * 0.35, 0);
        ParticleOptions type;
        // Water is checked before the block state, so a waterlogged block splashes instead of
        // shedding.
        if (level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER)) {
            type = ParticleTypes.SPLASH;
        } else {
            BlockState state = level.getBlockState(hit.getBlockPos());
            if (state.isAir()) return;
            type = new BlockParticleOption(ParticleTypes.BLOCK, state);
        }
        Particle p = mc.particleEngine.createParticle(type, at.x, at.y, at.z, vel.x, vel.y, vel.z);
        if (p == null) return;
        p.setParticleSpeed(vel.x, vel.y, vel.z); // like the bubbles
        p.scale((float) Math.sqrt(size));
        // An occasional gust particle, only for very large breathers
        if (size >= 8f && RAND.nextInt(8) == 0) {
            Particle gust = mc.particleEngine.createParticle(ParticleTypes.GUST, at.x, at.y, at.z, 0, 0, 0);
            if (gust != null) gust.scale(size / 8f);
        }
    }

    /** A fractional count as whole particles (0.3 sometimes one, sometimes zero). */
    private static int count(float n) {
        int whole = (int) n;
        // Example: 2.3 gives 2, plus a third 30% of the time.
        return whole + (RAND.nextFloat() < n - whole ? 1 : 0);
    }

    // ---------------------------------------------------------------- the CPU build

    /**
     * Fill the sink with this frame's ribbon and ring quads (camera-relative, interpolated
     * between the two last ticks).
     */
    public static void build(Vec3 cam, float pt, Sink sink) {
        // Seconds, wrapped so the float keeps its precision
        float time = (System.nanoTime() % 1_000_000_000_000L) / 1.0e9f;

        for (Wisp w : WISPS) {
            // One point cannot form a segment.
            if (w.count < 2) continue;
            // Fade in at the mouth, fade out at the end of the wisp's life
            float fadeIn = Mth.clamp((w.age + pt) / 3f, 0f, 1f);
            // Fades in over the first 3 ticks and out over the last 7. Example: life 18 at age
            // 14.5 gives 0.5.
            float fadeOut = Mth.clamp((w.life - w.age - pt) / 7f, 0f, 1f);
            float head = 0.85f * fadeIn * fadeOut;
            if (head <= 0.004f) continue;
            float progress = (w.age + pt) / w.life;

            int n = w.count;
            Vec3[] p = new Vec3[n];
            boolean[] flat = new boolean[n];
            Vec3 normal = w.skims ? new Vec3(w.nx, w.ny, w.nz) : null;
            for (int i = 0; i < n; i++) {
                int newer = Math.max(0, i - 1);
                // Each point slides toward the next-newer one, where the next tick will put it.
                // The head has no newer point and stays put.
                p[i] = new Vec3(Mth.lerp(pt, w.x[i], w.x[newer]), Mth.lerp(pt, w.y[i], w.y[newer]), Mth.lerp(pt, w.z[i], w.z[newer]));
                // Points near the wall plane lie flat along the wall's face
                if (normal != null) {
                    // Signed distance from the wall plane; a point counts as on the wall while
                    // within half its width.
                    double depth = normal.dot(p[i]) - w.plane;
                    double half = width(w, progress, i, n) * 0.5;
                    if (depth < half && depth > -half) {
                        flat[i] = true;
                        if (depth < lift(w)) p[i] = p[i].add(normal.scale(lift(w) - depth)); // lifted only here, where it is near the block
                    }
                }
            }

            Vec3 prevP = null, prevB = null;
            float prevA = 0f, prevU = 0f;
            for (int i = 0; i < n; i++) {
                // The tangent always points toward the head. The last point borrows its
                // predecessor's segment, which is valid because n is at least 2.
                Vec3 tan = i + 1 < n ? p[i].subtract(p[i + 1]) : p[i - 1].subtract(p[i]);
                if (tan.lengthSqr() < 1.0e-12) tan = new Vec3(w.vx, w.vy, w.vz);
                // On the wall the width lies in the wall's plane. In the air it is crossed with
                // the view ray, so the strip faces the camera.
                Vec3 cross = flat[i] ? tan.cross(normal) : tan.cross(p[i].subtract(cam));
                if (cross.lengthSqr() < 1.0e-12) cross = tan.cross(p[i].subtract(cam));
                // A point with no usable cross direction gets no cross-section.
                if (cross.lengthSqr() < 1.0e-12) continue;

                double width = width(w, progress, i, n);
                Vec3 b = cross.normalize().scale(width * 0.5);
                // Brightest at the mouth, dissolving towards the end of the trail
                float a = head * (float) Math.pow(1.0 - i / (double) (n - 1), 1.2);
                float u = (float) (w.seed * 3 + i * 0.35 - time * 1.6); // along the string, scrolling over time
                // The first usable point only records its cross-section; quads start from the
                // second.
                if (prevB != null) quad(sink, cam, prevP, prevB, p[i], b, prevU, u, prevA, a);
                prevP = p[i];
                prevB = b;
                prevA = a;
                prevU = u;
            }
        }

        for (Ring r : RINGS) {
            float lifeP = (r.age + pt) / r.life;
            // Zero at birth and death, peaking a little past a third of the life. Example: lifeP
            // 0.5 gives 0.35.
            float a = (float) (0.7 * Math.sin(Math.PI * lifeP) * (1 - lifeP));
            Vec3 c = new Vec3(Mth.lerp(pt, r.ox, r.x), Mth.lerp(pt, r.oy, r.y), Mth.lerp(pt, r.oz, r.z));
            double radius = Mth.lerp(pt, r.radiusO, r.radius);
            // The band widens to three times its start over the ring's life.
            ring(sink, cam, c, r.side, r.up, radius, r.band * (1 + 2 * lifeP), a, time * 0.8f);
        }
    }

    /** The width profile of a wisp: thinning along the trail, widening with age. */
    private static double width(Wisp w, float progress, int i, int n) {
        // Widens from 0.7× to 2.5× over the life, and the tail is 0.7 of the head's width.
        return w.width * (0.7 + 1.8 * progress) * (1 - 0.3 * i / (n - 1.0));
    }

    /** One strip piece: a double-sided quad between two cross-sections. */
    private static void quad(Sink sink, Vec3 cam, Vec3 pa, Vec3 ba, Vec3 pb, Vec3 bb, float ua, float ub, float aa, float ab) {
        if (aa <= 0.002f && ab <= 0.002f) return;
        // The second copy reverses the winding, so the strip shows from both sides even with
        // back-face culling.
        vertex(sink, cam, pa.subtract(ba), ua, 0, aa);
        vertex(sink, cam, pa.add(ba), ua, 1, aa);
        vertex(sink, cam, pb.add(bb), ub, 1, ab);
        vertex(sink, cam, pb.subtract(bb), ub, 0, ab);

        vertex(sink, cam, pb.subtract(bb), ub, 0, ab);
        vertex(sink, cam, pb.add(bb), ub, 1, ab);
        vertex(sink, cam, pa.add(ba), ua, 1, aa);
        vertex(sink, cam, pa.subtract(ba), ua, 0, aa);
    }

    /** The expanding ring: twenty-four segments, each a double-sided quad. */
    private static void ring(Sink sink, Vec3 cam, Vec3 c, Vec3 side, Vec3 up, double radius, double band, float alpha, float time) {
        if (alpha <= 0.002f) return;
        int sides = 24;
        for (int i = 0; i < sides; i++) {
            double t0 = Math.PI * 2 * i / sides, t1 = Math.PI * 2 * (i + 1) / sides;
            Vec3 d0 = side.scale(Math.cos(t0)).add(up.scale(Math.sin(t0)));
            Vec3 d1 = side.scale(Math.cos(t1)).add(up.scale(Math.sin(t1)));
            // The texture repeats four times around the ring and scrolls with time.
            float u0 = i / (float) sides * 4 - time, u1 = (i + 1) / (float) sides * 4 - time;
            Vec3 i0 = c.add(d0.scale(radius - band * 0.5));
            Vec3 o0 = c.add(d0.scale(radius + band * 0.5));
            Vec3 o1 = c.add(d1.scale(radius + band * 0.5));
            Vec3 i1 = c.add(d1.scale(radius - band * 0.5));
            vertex(sink, cam, i0, u0, 0, alpha);
            vertex(sink, cam, o0, u0, 1, alpha);
            vertex(sink, cam, o1, u1, 1, alpha);
            vertex(sink, cam, i1, u1, 0, alpha);

            vertex(sink, cam, i1, u1, 0, alpha);
            vertex(sink, cam, o1, u1, 1, alpha);
            vertex(sink, cam, o0, u0, 1, alpha);
            vertex(sink, cam, i0, u0, 0, alpha);
        }
    }

    private static void vertex(Sink sink, Vec3 cam, Vec3 world, float u, float v, float alpha) {
        // Camera-relative values stay small, so the float cast keeps precision far from the world
        // origin.
        sink.vertex((float) (world.x - cam.x), (float) (world.y - cam.y), (float) (world.z - cam.z), u, v, alpha);
    }
}
