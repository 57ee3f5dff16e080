/*
 * While a living entity has a holding entity, its walk animation is frozen at zero speed and, on
 * the client, its head interpolation is skipped. Both hooks use the same held check.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaShoulderInternal;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityCarriedStill {

    /**
     * An entity counts as held exactly when the shoulder accessor reports a non-null holding
     * entity.
     */
    private boolean ralralia$held() {
        return ((IRalraliaShoulderInternal) this).ralralia$getHoldingEntity() != null;
    }

    @Inject(method = "calculateEntityAnimation", at = @At("HEAD"), cancellable = true)
    private void ralralia$noWalkingInHand(boolean includeHeight, CallbackInfo ci) {
        // Vanilla animation calculation is cancelled after the speed is zeroed, so the legs stay
        // still instead of reacting to the carrier's motion.
        if (ralralia$held()) {
            ((LivingEntity) (Object) this).walkAnimation.setSpeed(0.0F);
            ci.cancel();
        }
    }

    @Inject(method = "lerpHeadTo", at = @At("HEAD"), cancellable = true)
    private void ralralia$noServerHeadTurn(float yRot, int steps, CallbackInfo ci) {
        // The head lerp is cancelled only on the client side; on the server it still runs.
        if (ralralia$held() && ((LivingEntity) (Object) this).level().isClientSide()) ci.cancel();
    }
}
