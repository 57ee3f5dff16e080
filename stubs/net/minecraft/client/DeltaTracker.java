// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

/** Where the drawn frame lies between two ticks. No frames are drawn here: a frame stands at its tick's end. */
public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
