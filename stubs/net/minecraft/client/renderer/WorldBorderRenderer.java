// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderPass;

import net.minecraft.client.renderer.oit.OitStage;
import net.minecraft.client.renderer.state.level.WorldBorderRenderState;
import net.minecraft.world.phys.Vec3;

/** Draws the world border late in the frame; there is no border here, so it draws nothing. */
public class WorldBorderRenderer {
    public void render(WorldBorderRenderState state, RenderPass renderPass, Vec3 cameraPos, double farPlaneDistance) {
    }

    public void renderOit(WorldBorderRenderState state, Vec3 cameraPos, double farPlaneDistance, OitStage oitStage, RenderPass renderPass) {
    }
}
