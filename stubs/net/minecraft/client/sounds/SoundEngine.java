// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.util.Mth;

/** Plays sounds; nothing is heard here. */
public class SoundEngine {
    /** The pitch a sound is played at. */
    public float calculatePitch(SoundInstance sound) {
        return Mth.clamp(sound.getPitch(), 0.5F, 2.0F);
    }
}
