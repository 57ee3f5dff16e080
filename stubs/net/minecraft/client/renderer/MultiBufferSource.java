// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer;

/** Where draw calls would go; nothing is drawn here. */
public interface MultiBufferSource {
}
