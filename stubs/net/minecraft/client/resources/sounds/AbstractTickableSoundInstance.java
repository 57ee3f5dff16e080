// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound that changes while it plays: the sound manager ticks it until it stops. */
public abstract class AbstractTickableSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    public abstract void tick();

    public boolean isStopped() {
        return stopped;
    }

    protected final void stop() {
        stopped = true;
    }

    public float getVolume() {
        return volume;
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
