// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound at a place in the world. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        this.sound = sound;
        this.source = source;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Identifier getLocation() {
        return sound.location();
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public boolean isRelative() {
        return false;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }
}
