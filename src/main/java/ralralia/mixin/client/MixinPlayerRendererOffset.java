package ralralia.mixin.client;

import ralralia.client.VisualSize;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Scales the player renderer's render offset and the name tag's score line
 * offset by the player's visual size.
 */
@Mixin(PlayerRenderer.class)
public abstract class MixinPlayerRendererOffset {

    // Scale the render offset returned by the renderer by the player's render scale.
    @Inject(
            method = "getRenderOffset(Lnet/minecraft/client/player/AbstractClientPlayer;F)Lnet/minecraft/world/phys/Vec3;",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void ralralia$scaleCrouchOffset(net.minecraft.client.player.AbstractClientPlayer player, float partialTick,
                                            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.phys.Vec3> cir) {
        float m = VisualSize.renderScale(player, partialTick);
        // At scale 1 the original return value is left as it was.
        if (m != 1.0f) {
            cir.setReturnValue(cir.getReturnValue().scale(m));
        }
    }

    /**
     * One field per renderer instance, shared by every player it draws; set at the head of each
     * tag call and read only within that call.
     */
    @Unique
    private float ralralia$tagScale = 1f;

    @Inject(method = "renderNameTag(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/network/chat/Component;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IF)V",
            at = @At("HEAD"), require = 0)
    private void ralralia$noteTagScale(net.minecraft.client.player.AbstractClientPlayer player, net.minecraft.network.chat.Component name,
                                       com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers,
                                       int light, float partialTick, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Remember the tag scale for the score line translation below.
        ralralia$tagScale = VisualSize.nameTagScale(VisualSize.of(player));
    }

    /**
     * With no ordinal this matches every translate call in the method; index 1 is the second
     * float, so y 0.25 at tag scale 2 becomes 0.5.
     */
    @ModifyArg(method = "renderNameTag(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/network/chat/Component;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IF)V",
               at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V"),
               index = 1, require = 0)
    private float ralralia$scaleScoreLine(float y) {
        return y * ralralia$tagScale;
    }
}
