package ralralia.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;
import ralralia.common.SizeSound;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Client-side effects that mark a size change. The local player also gets a
 * one-line action-bar readout.
 *
 * <p>Particles and the pitch-shifted chime are skipped for spectators and for
 * entities more than 48 blocks from the local player.
 */
public final class SizeChangeFx {
    /** 48 blocks. */
    private static final double MAX_DISTANCE_SQ = 48.0 * 48.0;

    private SizeChangeFx() {}

    public static void onSizeChanged(Entity entity, float oldSize, float newSize) {
        // Non-positive or NaN sizes, and changes under 1e-4, produce no effects.
        if (!(oldSize > 0.0f) || !(newSize > 0.0f) || Math.abs(newSize - oldSize) < 1e-4f) return;
        Minecraft mc = Minecraft.getInstance();
        Level level = entity.level();
        if (mc.level == null || level != mc.level) return; // only entities in the client's own level

        // The readout runs before the spectator and distance checks, so the local player gets it
        // even as a spectator.
        if (entity == mc.player) readout(mc, newSize);

        if (entity.isSpectator()) return;                            // no visible body to puff or chime.
        // With no local player the distance limit is not applied.
        if (mc.player != null && entity.distanceToSqr(mc.player) > MAX_DISTANCE_SQ) return;

        puff(level, entity, oldSize, newSize);
        chime(level, entity, oldSize, newSize);
    }

    /** Local-player feedback: the only feedback a spectator gets. */
    private static void readout(Minecraft mc, float newSize) {
        if (!RalraliaConfig.INSTANCE.client.sizeReadout || mc.player == null) return;
        Component text = Component.translatable("ralralia.size_readout", SizeFormat.of(newSize));
        mc.player.displayClientMessage(text, true);
    }

    /**
     * A short cylindrical burst around the entity, sized by the larger of the two sizes:
     * a bigger body throws more particles, at higher speed. Growing drifts outward,
     * shrinking drifts inward.
     */
    private static void puff(Level level, Entity entity, float oldSize, float newSize) {
        float larger = Math.max(oldSize, newSize);
        // Relies on the entity's width and height still matching oldSize when this runs.
        float baseWidth = entity.getBbWidth() / oldSize; // body width/height at unit size.
        float baseHeight = entity.getBbHeight() / oldSize;
        double halfWidth = Math.max(0.05, baseWidth * larger * 0.5);
        double height = Math.max(0.1, baseHeight * larger);

        // bigger body => more particles and a faster burst.
        int count = Mth.clamp((int) (6.0 + 10.0 * Math.sqrt(larger)), 6, 56);
        boolean growing = newSize > oldSize;
        double drift = Mth.clamp(0.03 * Math.sqrt(larger), 0.02, 0.35) * (growing ? 1.0 : -1.0);
        RandomSource random = level.getRandom();
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            double y = entity.getY() + random.nextDouble() * height;
            // Every fourth particle uses the first type.
            level.addParticle(i % 4 == 0 ? ParticleTypes.POOF : ParticleTypes.CLOUD,
                    entity.getX() + dx * halfWidth, y, entity.getZ() + dz * halfWidth,
                    dx * drift, 0.01 + random.nextDouble() * 0.02, dz * drift);
        }
    }

    /**
     * A chime at the entity, pitched by (old/new) raised to half the sound-pitch-scaling
     * strength: growing sounds lower, shrinking sounds higher.
     */
    private static void chime(Level level, Entity entity, float oldSize, float newSize) {
        double k = RalraliaConfig.INSTANCE.client.soundPitchScaling;
        // Strength 1 growing from 1 to 4 gives 0.25^0.5 = 0.5, the lowest allowed pitch. The pitch
        // is clamped to [0.5, 2].
        float pitch = Mth.clamp((float) Math.pow((double) oldSize / newSize, 0.5 * k), 0.5f, 2.0f);
        float volume = SizeSound.scaleVolume((IResizeableEntity) entity, 0.7f);
        level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.CHORUS_FRUIT_TELEPORT, entity.getSoundSource(),
                volume, pitch, false);
    }
}
