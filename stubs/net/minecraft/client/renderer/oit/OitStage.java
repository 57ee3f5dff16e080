// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.renderer.oit;

/** The order-independent transparency pass a draw belongs to. */
public enum OitStage {
    ACCUMULATE, COMPOSITE
}
