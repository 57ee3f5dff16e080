package ralralia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.client.VisualSize;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fits an entity drawn in a preview ({@link VisualSize#inPreview}) to the preview's frame. There the
 * renderer draws it at its logical size, and a preview frames a body of size 1 (the starter picker
 * sizes its preview for the size it shows), so the whole entity, render offset included, is scaled
 * back by that size about where it stands.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class MixinEntityRenderDispatcherPreview {

    /** Set at HEAD and read at RETURN, so the pop happens only when a push was made. */
    @Unique private boolean ralralia$fitted;

    @Inject(method = "render(Lnet/minecraft/world/entity/Entity;DDDFFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"), require = 0)
    private void ralralia$fitBegin(Entity entity, double x, double y, double z, float yaw, float partialTick,
                                   PoseStack pose, MultiBufferSource buffers, int light, CallbackInfo ci) {
        ralralia$fitted = VisualSize.inPreview();
        if (!ralralia$fitted) return;
        float fit = 1.0F / VisualSize.logical(entity);
        pose.pushPose();
        pose.translate((float) x, (float) y, (float) z);
        pose.scale(fit, fit, fit);
        pose.translate((float) -x, (float) -y, (float) -z);
    }

    @Inject(method = "render(Lnet/minecraft/world/entity/Entity;DDDFFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("RETURN"), require = 0)
    private void ralralia$fitEnd(Entity entity, double x, double y, double z, float yaw, float partialTick,
                                 PoseStack pose, MultiBufferSource buffers, int light, CallbackInfo ci) {
        if (!ralralia$fitted) return;
        ralralia$fitted = false;
        pose.popPose();
    }
}
