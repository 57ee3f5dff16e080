// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/** One sound to be played. */
public interface SoundInstance {
    Identifier getLocation();

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    SoundSource getSource();

    /** Whether its position is relative to the listener rather than a place in the world. */
    boolean isRelative();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();
}
