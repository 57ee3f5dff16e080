// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package com.mojang.blaze3d.pipeline;

/** A frame the game draws into; nothing is drawn here, so it only has a size. */
public class RenderTarget {
    public final int width;
    public final int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
