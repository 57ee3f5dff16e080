// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/** The sounds playing now; the tickable ones are ticked until they stop. Nothing is heard here. */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        playing.add(sound);
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            } else {
                playing.remove(sound);
            }
        }
    }

    public List<SoundInstance> playing() {
        return playing;
    }
}
