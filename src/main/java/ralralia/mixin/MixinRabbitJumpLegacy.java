/*
 * Passes each rabbit's vanilla jump power through Movement.scaledJump after vanilla computes it.
 */
package ralralia.mixin;

import ralralia.common.Movement;

import net.minecraft.world.entity.animal.Rabbit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales a rabbit's jump power by its size.
 */
@Mixin(Rabbit.class)
public abstract class MixinRabbitJumpLegacy {

    @Inject(method = "getJumpPower", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleHop(CallbackInfoReturnable<Float> cir) {
        Rabbit self = (Rabbit) (Object) this;
        // getReturnValueF reads the value vanilla was about to return.
        float vanilla = cir.getReturnValueF();
        float scaled = Movement.scaledJump(self, vanilla, 0.0f);
        // The return value is replaced only when scaling changed it.
        if (scaled != vanilla) cir.setReturnValue(scaled);
    }
}
