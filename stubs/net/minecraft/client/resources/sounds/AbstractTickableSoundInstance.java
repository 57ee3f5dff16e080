// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound that changes while it plays: the sound manager ticks it until it stops. */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    protected boolean looping;
    protected int delay;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source);
    }

    public abstract void tick();

    public boolean isStopped() {
        return stopped;
    }

    protected final void stop() {
        stopped = true;
    }
}
