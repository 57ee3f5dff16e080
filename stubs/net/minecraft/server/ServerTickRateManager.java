// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server;

/** The server's target ticks per second, as /tick rate sets it; the stand-in's own loop keeps its pace. */
public class ServerTickRateManager {
    private float tickrate = 20.0F;

    public void setTickRate(float rate) {
        tickrate = Math.max(rate, 1.0F);
    }
}
