package ralralia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.client.VisualSize;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws each body at {@link VisualSize#renderScale}: its smoothed visual size, its logical size in a
 * preview, base size in a normal scope.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class MixinLivingEntityRendererScale {

    /**
     * Just before the renderer's own scale step, which every living renderer passes through, so the
     * renderers that override scale are sized too. The pose stands at the body's feet here.
     */
    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;scale(Lnet/minecraft/world/entity/LivingEntity;Lcom/mojang/blaze3d/vertex/PoseStack;F)V"),
            require = 0)
    private void ralralia$drawnSize(LivingEntity entity, float yaw, float partialTick, PoseStack pose,
                                    MultiBufferSource buffers, int light, CallbackInfo ci) {
        float s = VisualSize.renderScale(entity, partialTick);
        if (s != 1.0F) pose.scale(s, s, s);
    }
}
