// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.renderer.state.level;

/** What the world border looks like this frame; no border is kept here. */
public class WorldBorderRenderState {
}
