package ralralia.common;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.Entity;

/**
 * Size-scaled sound volume, so a shrunk entity is quieter and a grown one louder.
 *
 * <p>How strongly size counts is set by {@code soundVolumeScaling}: synced from the server on the
 * client, read from the config on the server.
 */
public final class SizeSound {

    private SizeSound() {}

    /** Loudest a grown entity can get at default strength. */
    private static final float CAP = 5.0F;

    /** Loudest a grown entity can get at any strength. */
    private static final float MAX_CAP = 32.0F;

    /** Returns {@code volume} scaled and clamped for the emitter's size. */
    public static float scaleVolume(IResizeableEntity sized, float volume) {
        float size = sized.getSizeMultiplier();
        // Normal, non-positive and NaN sizes leave the volume as it is.
        if (size == 1.0F || !(size > 0)) return volume;

        float k = strength(sized);
        if (k <= 0) return volume; // scaling off
        if (k == 1.0F) {
            // Default strength: grown entities scale by size times its root, capped; shrunk ones
            // by the root alone.
            if (size > 1) return Math.min(volume * size * sized.getSizeMultiplierRoot(), CAP);
            return volume * sized.getSizeMultiplierRoot();
        }
        // The cap grows with strength: 10 at strength 2, reaching 32 from strength 6.4. For
        // example, size 2 at strength 2 multiplies the volume by 8.
        if (size > 1) return Math.min(volume * (float) Math.pow(size, 1.5 * k), Math.min(CAP * Math.max(1.0F, k), MAX_CAP));
        return volume * (float) Math.pow(size, 0.5 * k);
    }

    /** Sound scaling strength: the synced value on the client, the config value on the server. */
    private static float strength(IResizeableEntity sized) {
        // The client uses the server's synced value, so every player hears the same scaling.
        if (sized instanceof Entity e && e.level().isClientSide()) {
            return SyncedSettings.soundVolumeScaling();
        }
        return (float) RalraliaConfig.INSTANCE.general.soundVolumeScaling;
    }
}
