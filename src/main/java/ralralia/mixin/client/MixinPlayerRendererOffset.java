package ralralia.mixin.client;

import ralralia.client.VisualSize;

import net.minecraft.class_1007;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Scales the player renderer's render offset and the name tag's score line
 * offset by the player's visual size.
 */
@Mixin(class_1007.class)
public abstract class MixinPlayerRendererOffset {

    // Scale the render offset returned by the renderer by the player's render scale.
    @Inject(
            method = "method_23206(Lnet/minecraft/class_742;F)Lnet/minecraft/class_243;",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void ralralia$scaleCrouchOffset(net.minecraft.class_742 player, float partialTick,
                                            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.class_243> cir) {
        float m = VisualSize.renderScale(player, partialTick);
        // At scale 1 the original return value is left as it was.
        if (m != 1.0f) {
            cir.setReturnValue(cir.getReturnValue().method_1021(m));
        }
    }

    /**
     * One field per renderer instance, shared by every player it draws; set at the head of each
     * tag call and read only within that call.
     */
    @Unique
    private float ralralia$tagScale = 1f;

    @Inject(method = "method_4213(Lnet/minecraft/class_742;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V",
            at = @At("HEAD"), require = 0)
    private void ralralia$noteTagScale(net.minecraft.class_742 player, net.minecraft.class_2561 name,
                                       net.minecraft.class_4587 pose, net.minecraft.class_4597 buffers,
                                       int light, float partialTick, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Remember the tag scale for the score line translation below.
        ralralia$tagScale = VisualSize.nameTagScale(VisualSize.of(player));
    }

    /**
     * With no ordinal this matches every method_46416 call in the method; index 1 is the second
     * float, so y 0.25 at tag scale 2 becomes 0.5.
     */
    @ModifyArg(method = "method_4213(Lnet/minecraft/class_742;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V",
               at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_46416(FFF)V"),
               index = 1, require = 0)
    private float ralralia$scaleScoreLine(float y) {
        return y * ralralia$tagScale;
    }
}
