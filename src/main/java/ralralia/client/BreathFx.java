package ralralia.client;

import ralralia.api.IResizeableEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The client side of the breath. Each active breath is a loop of vanilla's
 * elytra-flight wind, pitched up as the caller shrinks, with the ribbons of
 * {@link BreathRibbons} in air or bubbles under water.
 */
public final class BreathFx {
    private BreathFx() {
    }

    /**
     * One entity's breath; strength ramps within 0 to 1 and strengthO keeps last tick's value for
     * interpolation.
     */
    public static final class Gust {
        // ticks the gust has been live
        public int age;
        boolean on = true;
        public float strength;
        public float strengthO;
        WindSound sound;

        public float strength(float partial) {
            return Mth.lerp(partial, this.strengthO, this.strength);
        }
    }

    /** Keyed by entity id. */
    private static final Map<Integer, Gust> ACTIVE = new HashMap<>();

    /** The live breaths. */
    public static Map<Integer, Gust> gusts() {
        return ACTIVE;
    }

    public static void set(int entityId, boolean on) {
        if (on) {
            // Turning on an entry that is still fading revives it with its current strength and
            // age.
            ACTIVE.computeIfAbsent(entityId, id -> new Gust()).on = true;
        } else {
            Gust g = ACTIVE.get(entityId);
            if (g == null) return;
            // the strength fades out on its own; only the loop stops here
            g.on = false;
            if (g.sound != null) g.sound.fadeOut();
        }
    }

    public static void tick(Minecraft mc) {
        ClientLevel level = mc.level;
        if (level == null) {
            // With no level, every entry and ribbon is dropped, so ids can't carry over into the
            // next level.
            ACTIVE.clear();
            BreathRibbons.clear();
            return;
        }
        // While paused nothing ramps, ages or emits.
        if (mc.isPaused()) return;

        Iterator<Map.Entry<Integer, Gust>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Gust> en = it.next();
            Entity breather = level.getEntity(en.getKey());
            Gust g = en.getValue();
            g.strengthO = g.strength;
            // Full strength is reached in 4 ticks while on, and zero in 5 ticks once released.
            g.strength = Mth.clamp(g.strength + (g.on ? 0.25f : -0.2f), 0f, 1f);
            // Dropped when the entity is gone or dead, or once a released breath reaches zero.
            if (breather == null || !breather.isAlive() || (!g.on && g.strength <= 0f)) {
                if (g.sound != null) g.sound.fadeOut();
                it.remove();
                continue;
            }
            g.age++;

            // a released breath keeps fading but emits nothing new
            if (!g.on) continue;

            // checked at the eyes, not the body's centre
            if (breather.isEyeInFluid(FluidTags.WATER)) {
                // The loop fades under water; on surfacing the fading sound is replaced by a new
                // one below.
                if (g.sound != null) g.sound.fadeOut();
                BreathRibbons.bubbles(mc, level, breather, g.age);
            } else {
                // A stopped or fading sound is never revived; a fresh instance takes its place.
                if (g.sound == null || g.sound.isStopped() || g.sound.fading) {
                    g.sound = new WindSound(breather);
                    mc.getSoundManager().play(g.sound);
                }
                BreathRibbons.emit(mc, breather, g.age);
            }
        }

        // Runs even with no breaths left, so ribbons already emitted keep updating.
        BreathRibbons.tick(mc, level);
    }

    /**
     * The gust's loop: vanilla's elytra-flight wind, louder with the square
     * root of the caller's size and pitched up as they shrink, both clamped.
     */
    private static final class WindSound extends AbstractTickableSoundInstance {
        private final Entity entity;
        private final float loud;
        private boolean fading;

        WindSound(Entity entity) {
            super(SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.entity = entity;
            // Floored at 1/64 so the square roots below stay finite and nonzero. At size 0.25 the
            // volume is 0.175 and the pitch 2.5 clamps to 2.0; at size 4 they are 0.7 and 0.625.
            float size = Math.max(1f / 64f, ((IResizeableEntity) entity).getSizeMultiplier());
            this.loud = Mth.clamp(0.35f * (float) Math.sqrt(size), 0.04f, 3.0f);
            this.looping = true;
            this.delay = 0;
            // Starts near silent so tick eases the loop in.
            this.volume = 0.01f;
            this.pitch = Mth.clamp(1.25f / (float) Math.sqrt(size), 0.5f, 2.0f);
            follow();
        }

        void fadeOut() {
            this.fading = true;
        }

        private void follow() {
            Vec3 eye = this.entity.getEyePosition();
            this.x = eye.x;
            this.y = eye.y;
            this.z = eye.z;
        }

        @Override
        public void tick() {
            if (this.entity.isRemoved()) {
                this.stop();
                return;
            }
            follow();
            // ease toward the target volume; stop once faded out
            float target = this.fading ? 0f : this.loud;
            // Each tick closes 25% of the gap, or 35% while fading; from 0.01 toward 0.7 the first
            // tick gives about 0.18.
            this.volume += (target - this.volume) * (this.fading ? 0.35f : 0.25f);
            if (this.fading && this.volume < 0.01f) this.stop();
        }
    }
}
