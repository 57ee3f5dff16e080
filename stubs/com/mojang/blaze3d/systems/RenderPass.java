// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package com.mojang.blaze3d.systems;

/** One pass of draw calls; the draws are counted here, not drawn. */
public class RenderPass {
    private int draws;

    public void draw(int indexCount) {
        draws++;
    }

    public int draws() {
        return draws;
    }
}
