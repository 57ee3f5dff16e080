package ralralia.mixin;

import ralralia.common.TinyMounts;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the tiny rider reported by {@link TinyMounts}
 * the controlling passenger of a mob, turns off the mob's AI while ridden, and
 * keeps the mob from targeting its rider.
 */
@Mixin(Mob.class)
public abstract class MixinMobTinyMount {

    /** The tiny rider controls the mob when no other passenger does. */
    @Inject(method = "getControllingPassenger", at = @At("RETURN"), cancellable = true)
    private void ralralia$tinyRider(CallbackInfoReturnable<LivingEntity> cir) {
        // Only fills an empty slot, so normal mounting is never overridden.
        if (cir.getReturnValue() != null) return; // A real rider outranks a tiny one
        LivingEntity rider = TinyMounts.controllerOf((Mob) (Object) this);
        if (rider != null) cir.setReturnValue(rider);
    }

    /** No AI goals run while a tiny rider controls the mob. */
    @Inject(method = "isEffectiveAi", at = @At("RETURN"), cancellable = true)
    private void ralralia$noGoalsWhileRidden(CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ()) return;
        // Only ever turns AI off; a mob already without effective AI stays that way.
        if (TinyMounts.controllerOf((Mob) (Object) this) != null) cir.setReturnValue(false);
    }

    /** A mob never targets its own tiny rider. */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void ralralia$notMyRider(LivingEntity target, CallbackInfo ci) {
        // Cancelled at HEAD so the current target is kept instead of being replaced by the rider;
        // clearing with null still passes.
        if (target != null && target == TinyMounts.controllerOf((Mob) (Object) this)) ci.cancel();
    }
}
