package ralralia.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Shifts the pitch of player, hostile and neutral sounds by the size ratio between
 * the nearest living entity at the sound's position and the local listener.
 *
 * <p>Relative sounds are left alone, as are sounds with no living entity near
 * their position.
 */
public final class RelativePitch {
    private RelativePitch() {}

    public static float applyTo(SoundInstance instance, float pitch) {
        SoundSource src = instance.getSource();
        if (src != SoundSource.PLAYERS && src != SoundSource.HOSTILE && src != SoundSource.NEUTRAL) return pitch;
        // Listener-relative sounds keep their pitch, since their coordinates are not a world
        // position to probe.
        if (instance.isRelative()) return pitch; // relative to the listener, not placed in the world
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer listener = mc.player;
        ClientLevel level = mc.level;
        if (listener == null || level == null) return pitch;
        double x = instance.getX(), y = instance.getY(), z = instance.getZ();
        // Candidates come from a 4-block box. The point must lie inside a body box grown by 0.75,
        // and the nearest by squared distance wins.
        AABB probe = new AABB(x - 2, y - 2, z - 2, x + 2, y + 2, z + 2);
        LivingEntity source = null;
        double bestSq = Double.MAX_VALUE;
        for (Entity e : level.getEntities(null, probe)) {
            if (!(e instanceof LivingEntity le) || !le.getBoundingBox().inflate(0.75).contains(x, y, z)) continue;
            double dsq = le.distanceToSqr(x, y, z);
            if (dsq < bestSq) {
                bestSq = dsq;
                source = le;
            }
        }
        if (source == null) return pitch;
        float sourceSize = ((IResizeableEntity) source).getSizeMultiplier();
        float listenerSize = ((IResizeableEntity) listener).getSizeMultiplier();
        // Equal, non-positive or NaN sizes keep the pitch. The negated comparisons also reject
        // NaN.
        if (sourceSize == listenerSize || !(sourceSize > 0) || !(listenerSize > 0)) return pitch;
        float strength = (float) RalraliaConfig.INSTANCE.client.soundPitchScaling;
        if (!(strength > 0.0f)) return pitch; // scaling knob off
        // strengths above 1 get a wider clamp range
        float wide = strength > 1.0f ? 2.0f : 1.0f;
        // strength 1 is the plain square root of the size ratio; other strengths scale the exponent.
        float factor = strength == 1.0f ? (float) Math.sqrt(listenerSize / sourceSize)
                : (float) Math.pow((double) listenerSize / sourceSize, 0.5 * strength);
        // The factor is clamped to [0.25, 4], or [0.125, 8] above strength 1. The final pitch is
        // clamped to [0.25, 2.5], or [0.125, 5].
        factor = Mth.clamp(factor, 0.25f / wide, 4.0f * wide);
        return Mth.clamp(pitch * factor, 0.25f / wide, 2.5f * wide);
    }
}
