/*
 * Hooks the return of both world border paths, render and renderOit, and forwards that call's
 * render pass to BreathRibbonRenderer. The ribbons therefore draw with the same pass once the
 * border is done.
 */
package ralralia.mixin.client;

import com.mojang.blaze3d.systems.RenderPass;

import ralralia.client.BreathRibbonRenderer;

import net.minecraft.client.renderer.WorldBorderRenderer;
import net.minecraft.client.renderer.oit.OitStage;
import net.minecraft.client.renderer.state.level.WorldBorderRenderState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws the breath ribbons late, right after the world border pass.
@Mixin(WorldBorderRenderer.class)
public abstract class MixinWorldBorderRendererBreath {

    /**
     * With require = 0, a target that cannot be matched leaves the ribbons undrawn on this path
     * instead of failing at load.
     */
    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void ralralia$windAfterWeather(final WorldBorderRenderState state,
                                           final RenderPass renderPass,
                                           final Vec3 pos, final double farPlaneDistance,
                                           final CallbackInfo ci) {
        // Only the render pass is forwarded; state, pos and farPlaneDistance go unused.
        BreathRibbonRenderer.drawLate(renderPass);
    }

    /**
     * This variant's parameter order differs from render, with the OitStage placed before the
     * pass.
     */
    @Inject(method = "renderOit", at = @At("RETURN"), require = 0)
    private void ralralia$windAfterWeatherOit(final WorldBorderRenderState state,
                                              final Vec3 pos, final double farPlaneDistance,
                                              final OitStage oitStage,
                                              final RenderPass renderPass,
                                              final CallbackInfo ci) {
        // The Oit path also passes its OitStage, which the plain path has no equivalent of.
        BreathRibbonRenderer.drawLateOit(oitStage, renderPass);
    }
}
