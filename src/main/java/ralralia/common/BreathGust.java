package ralralia.common;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableEntity;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side breath for players, tracked per UUID from the first start request until stop.
 * Clients must keep requesting, or the breath lapses after KEEP_ALIVE ticks.
 */
public final class BreathGust {

    /** Ticks a full air supply lasts while blowing underwater; the base of the per-tick air cost. */
    static final int BREATH_TICKS = 60;
    /** Extra air spent per tick when blowing on dry land, on top of the base cost. */
    private static final int AIR_REGEN = 4;
    /** Ticks without a fresh start request before the breath stops. */
    private static final int KEEP_ALIVE = 20;
    /** Cosine of the cone's half-angle: ~30° either side of the blower's look direction. */
    private static final double CONE_COS = 0.866;
    /** How strongly the wind couples to what it hits, and the scale of the wind speed. */
    private static final double COUPLING = 0.35;
    /** The cap on wind speed (blocks/tick). */
    private static final double MAX_WIND = 2.0;
    /** Upper limit on breath range. */
    private static final double MAX_RANGE = 48.0;
    /** Most entities pushed per tick. */
    private static final int MAX_BLOWN = 48;
    /** The flame scan is split across this many ticks. */
    public static final int FLAME_SWEEP_TICKS = 5;
    /** Most flames a single part of the scan may put out. */
    private static final int MAX_FLAMES = 24;

    private BreathGust() {}

    /** Spacing between flame checks; grows with range so the number of checks stays bounded. */
    static double flameStep(double range) {
        // Example: range 4 gives step 0.7 and 6 slices; range 48 gives step 1.2 and 40 slices.
        // From range 28 up there are never more than 40 slices.
        return Math.max(0.7, range / 40.0);
    }

    /** One blower's breath state. */
    private static final class State {
        /** Game time of the last start request. */
        long lastRequest;
        /** The blower ran out of air; latches until the breath is stopped. */
        boolean exhausted;
        /** The breath visual we last told the clients to draw. */
        boolean shown;
        /** Ticks blown so far; picks which part of the flame sweep runs. */
        int ticks;
    }

    /**
     * An entry exists only between start and stop; tick does nothing for a UUID without one.
     */
    private static final Map<UUID, State> BLOWERS = new ConcurrentHashMap<>();
    /** When a too-small player was last told why nothing happened, so they aren't spammed with it. */
    private static final Map<UUID, Long> TOLD = new ConcurrentHashMap<>();

    /** Whether the blower is at least the configured minimum size for breathing. */
    public static boolean bigEnough(LivingEntity blower) {
        // The small slack lets a multiplier set to exactly the minimum pass despite
        // float-to-double rounding.
        return ((IResizeableEntity) blower).getSizeMultiplier() >= RalraliaConfig.INSTANCE.general.breathGustMinSize - 1e-4;
    }

    /**
     * Starts or refreshes a breath. A player below the minimum size is told why instead, at most once every 40 ticks.
     */
    public static void start(ServerPlayer player) {
        if (!RalraliaConfig.INSTANCE.general.breathGust || player.isSpectator()) {
            return;
        }
        if (!bigEnough(player)) {
            long now = player.level().getGameTime();
            Long told = TOLD.get(player.getUUID());
            // The first refusal is always shown; after that, at most one message per 40 ticks.
            if (told == null || now - told > 40) {
                TOLD.put(player.getUUID(), now);
                // Trims trailing zeros, then a bare point: 0.500 becomes "0.5", 2.000 becomes "2".
                String min = String.format(Locale.ROOT, "%.3f", RalraliaConfig.INSTANCE.general.breathGustMinSize)
                        .replaceAll("0+$", "").replaceAll("\\.$", "");
                player.sendOverlayMessage(Component.translatable("ralralia.breath.tooSmall", min));
            }
            return;
        }
        // An existing state is kept, so a new request leaves exhausted and ticks as they were and
        // only refreshes the keep-alive time.
        BLOWERS.computeIfAbsent(player.getUUID(), p -> new State()).lastRequest = player.level().getGameTime();
    }

    /** Ends the breath. Harmless if the player was never breathing. */
    public static void stop(ServerPlayer player) {
        State state = BLOWERS.remove(player.getUUID());
        // The off message is sent only if clients were told the visual was on.
        if (state != null && state.shown) {
            show(player, false);
        }
    }

    /** Tells the player and everyone tracking them whether the breath visual is on. */
    private static void show(ServerPlayer player, boolean on) {
        Services.platform().sendToTrackingAndSelf(player, new Payloads.ActionState(player.getId(), (byte) 0, on));
    }

    /** No-op for any player with no active breath, so the per-tick call is free for everyone else. */
    public static void tick(ServerPlayer player) {
        State state = BLOWERS.get(player.getUUID());
        if (state == null) {
            return;
        }
        if (!RalraliaConfig.INSTANCE.general.breathGust
                || !bigEnough(player)
                || !player.isAlive()
                || player.isSpectator()
                || player.isSleeping()
                || player.level().getGameTime() - state.lastRequest > KEEP_ALIVE) {
            // stop removes the state, so every condition here fully ends the breath; the next
            // start begins fresh.
            stop(player);
            return;
        }
        // Running out of air ends the blowing; it stays off until the breath is stopped.
        if (!state.exhausted && !player.getAbilities().invulnerable && player.getAirSupply() <= 0) {
            state.exhausted = true;
        }
        boolean blowing = !state.exhausted;
        boolean underwater = player.isEyeInFluid(FluidTags.WATER);
        // Clients are messaged only when the shown state changes, not every tick.
        if (blowing != state.shown) {
            state.shown = blowing;
            show(player, blowing);
            // Huff once when blowing starts on dry land.
            if (blowing && !underwater) {
                huff(player.level(), player);
            }
        }
        if (!blowing) {
            return;
        }
        if (!player.getAbilities().invulnerable) {
            // Underwater only the base cost is spent; on dry land the full cost.
            int cost = underwater ? Mth.ceil(player.getMaxAirSupply() / (float) BREATH_TICKS) : airCost(player);
            player.setAirSupply(Math.max(0, player.getAirSupply() - cost));
        }
        // Underwater the breath pushes nothing and puts out nothing.
        if (underwater) {
            return;
        }
        // ticks advances only on dry-land blowing ticks, so the flame sweep moves on only then.
        blow(player.level(), player, state.ticks++);
    }

    /** Air spent per tick of blowing on dry land. */
    static int airCost(LivingEntity blower) {
        return Mth.ceil(blower.getMaxAirSupply() / (float) BREATH_TICKS) + AIR_REGEN;
    }

    private static void huff(ServerLevel level, LivingEntity blower) {
        float size = ((IResizeableEntity) blower).getSizeMultiplier();
        Vec3 eye = blower.getEyePosition();
        // Example: size 1 gives pitch 1.3 and size 4 gives 0.65. Size 16 would give 0.325, so it
        // is clamped to 0.4.
        level.playSound(null, eye.x, eye.y, eye.z, SoundEvents.HORSE_BREATHE, SoundSource.PLAYERS, SizeSound.scaleVolume((IResizeableEntity) blower, 0.7f),
                // Pitch falls as the blower grows.
                Mth.clamp(1.3f / (float) Math.sqrt(size), 0.4f, 2.0f));
    }

    /**
     * One tick of breath: puts out this tick's part of the flames in the cone and pushes what is in it along the look
     * direction. Returns how many entities were pushed.
     */
    public static int blow(ServerLevel level, LivingEntity blower, int tick) {
        float size = ((IResizeableEntity) blower).getSizeMultiplier();
        double range = range(size);
        Vec3 eye = blower.getEyePosition();
        Vec3 dir = blower.getLookAngle();
        // floorMod keeps the part in 0..4 even if the tick counter wraps negative.
        blowOutFlames(level, blower, eye, dir, range, Math.floorMod(tick, FLAME_SWEEP_TICKS), FLAME_SWEEP_TICKS);
        // Only a coarse prefilter; the exact distance and cone checks follow.
        AABB box = new AABB(eye, eye.add(dir.scale(range))).inflate(range * 0.5);
        int blown = 0;
        UUID blowerId = blower.getUUID();
        for (Entity e : level.getEntities(blower, box, candidate -> candidate.isAlive() && !candidate.isSpectator())) {
            // Skip what rides the blower, what the blower rides, and what the blower holds.
            if (e.getVehicle() == blower || blower.getVehicle() == e
                    || blowerId.equals(((IRalraliaShoulderInternal) e).ralralia$getHoldingEntity())) {
                continue;
            }
            Vec3 center = e.getBoundingBox().getCenter();
            Vec3 to = center.subtract(eye);
            double dist = to.length();
            // The lower bound also avoids dividing by zero in the cosine below.
            if (dist > range || dist < 0.0001) {
                continue;
            }
            double cos = to.dot(dir) / dist;
            if (cos < CONE_COS || !windReaches(level, blower, eye, e)) {
                continue;
            }
            // Fire is put out before the spared check, so spared entities are still extinguished.
            blowOutBody(level, e, size);
            if (GiantAoe.spares(blower, e) || e instanceof Player p && (p.getAbilities().flying || p.isCreative()
                    || blower instanceof Player bp && !bp.canHarmPlayer(p))) {
                continue;
            }
            Vec3 before = e.getDeltaMovement();
            Vec3 kick = gust(size, e, along(dir, eye, center, e), dist / range);
            if (kick == null) {
                continue;
            }
            Vec3 after = before.add(kick);
            e.setDeltaMovement(after);
            // Makes the server send the new velocity to clients.
            e.hurtMarked = true;
            if (e instanceof Projectile projectile) {
                turnProjectile(projectile, blower, dir, before, after);
            }
            // Only pushed entities count toward the cap; skipped ones don't.
            if (++blown >= MAX_BLOWN) {
                break;
            }
        }
        return blown;
    }

    /** The wind reaches an entity if either its center or the top of its box is in open air from the eye. */
    private static boolean windReaches(ServerLevel level, LivingEntity blower, Vec3 eye, Entity e) {
        AABB box = e.getBoundingBox();
        Vec3 center = box.getCenter();
        if (openAir(level, blower, eye, center)) {
            return true;
        }
        // The second probe sits 10% of the box height below its top.
        return openAir(level, blower, eye, new Vec3(center.x, box.maxY - box.getYsize() * 0.1, center.z));
    }

    private static boolean openAir(ServerLevel level, LivingEntity blower, Vec3 from, Vec3 to) {
        // Any colliding block or any fluid on the line stops the wind.
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, blower))
                .getType() == HitResult.Type.MISS;
    }

    public static double range(float size) {
        // Example: size 1 gives range 4; size 0.05 is raised to 0.25; size 12 and above is capped
        // at 48.
        return Mth.clamp(4.0 * size, 0.25, MAX_RANGE);
    }

    /** Blowing down at something on the ground pushes it along the ground rather than into it. */
    static Vec3 along(Vec3 dir, Vec3 eye, Vec3 center, Entity e) {
        // Applies when looking down more than about 11.5° at something on the ground.
        if (e.onGround() && dir.y < -0.2) {
            Vec3 flat = new Vec3(dir.x, 0.0, dir.z);
            // When looking nearly straight down (horizontal part under 0.2), the push goes
            // horizontally away from the eye instead.
            if (flat.lengthSqr() < 0.04) {
                flat = new Vec3(center.x - eye.x, 0.0, center.z - eye.z);
            }
            if (flat.lengthSqr() < 1e-06) {
                return dir;
            }
            return flat.normalize();
        }
        return dir;
    }

    public static double windSpeed(float size) {
        // Example: size 1 gives 0.35 and size 4 gives 0.7; the 2.0 cap is reached at about size
        // 32.7.
        return Math.min(MAX_WIND, COUPLING * Math.sqrt(size));
    }

    /**
     * The velocity change the wind gives {@code target}, or null if it is too heavy or already moving with the wind.
     * {@code reach} is the target's distance as a fraction of the range; the wind weakens with it.
     */
    static Vec3 gust(float blowerSize, Entity target, Vec3 dir, double reach) {
        double mass = ((IResizeableEntity) target).getSizeMultiplier() * inertia(target);
        // Example: blower size 4 against a size-1 mob gives 0.75, and against a size-1 item gives
        // 0.9375. A target as heavy as the blower or heavier gets nothing.
        double lighter = 1.0 - mass / blowerSize;
        if (lighter <= 0.0) {
            return null;
        }
        double k = COUPLING * lighter;
        if (target instanceof LivingEntity living) {
            k *= 1.0 - Mth.clamp(living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0);
        }
        // Full wind at the eye, down to 40% at the edge of the range.
        double wind = windSpeed(blowerSize) * (1.0 - 0.6 * reach);
        // Only the shortfall from the wind speed is added, so repeated ticks bring the target up
        // to the wind speed rather than accelerating it without bound.
        double dv = (wind - target.getDeltaMovement().dot(dir)) * k;
        if (dv < 0.002) {
            return null;
        }
        // Lift things off the ground a little so they don't just drag.
        double lift = target.onGround() ? wind * k * 0.5 : 0.0;
        return new Vec3(dir.x * dv, dir.y * dv + lift, dir.z * dv);
    }

    /** Items, experience orbs and projectiles weigh a quarter of their size. */
    private static double inertia(Entity e) {
        if (!(e instanceof ItemEntity) && !(e instanceof ExperienceOrb) && !(e instanceof Projectile)) {
            return 1.0;
        }
        return 0.25;
    }

    /** A projectile blown back the way it came now belongs to the blower. */
    private static void turnProjectile(Projectile projectile, LivingEntity blower, Vec3 dir, Vec3 before, Vec3 after) {
        // The owner changes only when this push reversed the projectile's motion along the look
        // direction.
        if (before.dot(dir) < 0.0 && after.dot(dir) > 0.0) {
            projectile.setOwner(blower);
        }
    }

    /** Puts out a burning entity no bigger than the blower, unless it is in lava. */
    static boolean blowOutBody(ServerLevel level, Entity e, float blowerSize) {
        if (e.isOnFire() && !e.isInLava()) {
            // The small slack lets an entity of equal size be put out despite float rounding.
            if (((IResizeableEntity) e).getSizeMultiplier() > blowerSize + 0.0001F) {
                return false;
            }
            e.clearFire();
            AABB box = e.getBoundingBox();
            Vec3 c = box.getCenter();
            level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.NEUTRAL, 0.5F,
                    1.6F + level.getRandom().nextFloat() * 0.4F);
            level.sendParticles(ParticleTypes.SMOKE, c.x, c.y, c.z, 8, box.getXsize() * 0.3, box.getYsize() * 0.3,
                    box.getZsize() * 0.3, 0.02);
            return true;
        }
        return false;
    }

    /**
     * Blows out flames in slice set {@code part} of a {@code parts}-part sweep of the cone. Returns how many it put out.
     * <p>
     * The cone is walked slice by slice along the look line, and each slice in rings of points about one step apart.
     */
    static int blowOutFlames(ServerLevel level, LivingEntity blower, Vec3 eye, Vec3 dir,
            double range, int part, int parts) {
        // A reference axis nearly parallel to dir would make the cross product almost zero, so the
        // x axis is used when looking nearly straight up or down.
        Vec3 ref = Math.abs(dir.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = dir.cross(ref).normalize();
        Vec3 v = u.cross(dir).normalize();
        // The tangent of the cone's half-angle, about 0.577.
        double tan = Math.sqrt(1.0 - CONE_COS * CONE_COS) / CONE_COS;
        double step = flameStep(range);
        // Several sample points fall in the same block; each block is checked once per call.
        Set<Long> seen = new HashSet<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int out = 0;
        int slices = (int) Math.ceil(range / step);
        // This call takes slices part, part + parts, and so on; with 6 slices and part 0, that is
        // slices 0 and 5.
        for (int slice = part; slice < slices; slice += parts) {
            double t = (slice + 0.5) * step;
            double radius = t * tan;
            int rings = (int) Math.ceil(radius / step);
            for (int ring = 0; ring <= rings; ring++) {
                // The last ring is clamped to the cone's edge so the rim is sampled.
                double r = Math.min(radius, ring * step);
                // About one point per step of circumference; the center ring is a single point.
                int around = ring == 0 ? 1 : (int) Math.ceil(2 * Math.PI * r / step);
                for (int k = 0; k < around; k++) {
                    double a = 2 * Math.PI * k / around;
                    double cos = Math.cos(a) * r;
                    double sin = Math.sin(a) * r;
                    pos.set(Mth.floor(eye.x + dir.x * t + u.x * cos + v.x * sin),
                            Mth.floor(eye.y + dir.y * t + u.y * cos + v.y * sin),
                            Mth.floor(eye.z + dir.z * t + u.z * cos + v.z * sin));
                    // Unloaded chunks are skipped, so the sweep never loads them.
                    if (seen.add(pos.asLong()) && level.hasChunkAt(pos)) {
                        BlockState state = level.getBlockState(pos);
                        if (isFlame(state)) {
                            // pos is reused for every point, so a stable copy is taken.
                            BlockPos at = pos.immutable();
                            if (sighted(level, blower, eye, at) && (!(blower instanceof ServerPlayer player)
                                    || Services.platform().mayBreakBlock(level, at, state, player))) {
                                douse(level, blower, at, state);
                                if (++out >= MAX_FLAMES) {
                                    return out;
                                }
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    /** Fire, a lit candle, or a lit campfire. */
    static boolean isFlame(BlockState state) {
        return state.getBlock() instanceof BaseFireBlock
                || state.getBlock() instanceof AbstractCandleBlock && state.getValue(AbstractCandleBlock.LIT)
                || CampfireBlock.isLitCampfire(state);
    }

    /** The wind has to actually reach a flame, not just aim at it. */
    private static boolean sighted(ServerLevel level, LivingEntity blower, Vec3 eye, BlockPos flame) {
        BlockHitResult result = level.clip(new ClipContext(eye, Vec3.atCenterOf(flame), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY, blower));
        // Hitting the flame block itself still counts as reaching it.
        return result.getType() == HitResult.Type.MISS || result.getBlockPos().equals(flame);
    }

    /** Puts out a candle, snuffs a campfire, or removes a fire block. */
    private static void douse(ServerLevel level, LivingEntity blower, BlockPos pos, BlockState state) {
        // Non-player blowers pass a null player to the candle call.
        Player player = blower instanceof Player p ? p : null;
        if (state.getBlock() instanceof AbstractCandleBlock) {
            AbstractCandleBlock.extinguish(player, state, level, pos);
        } else if (state.getBlock() instanceof CampfireBlock) {
            CampfireBlock.dowse(blower, level, pos, state);
            // 11: notify neighbours, send to clients, re-render immediately.
            level.setBlock(pos, state.setValue(CampfireBlock.LIT, false), 11);
            // 1009: the extinguish-fire sound.
            level.levelEvent(null, 1009, pos, 0);
        } else {
            level.removeBlock(pos, false);
            level.levelEvent(null, 1009, pos, 0);
        }
    }
}
