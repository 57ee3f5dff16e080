// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer.state.level;

/** What a player is drawn from; nothing is drawn here. */
public class PlayerRenderState {
}
