package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.TinyMounts;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Riding follows size: a body may not get on a vehicle {@link TinyMounts} refuses it, and a rider
 * that has grown too big for its vehicle since it got on is let off. A forced ride skips the
 * refusal, and stays until the rider grows.
 */
@Mixin(Entity.class)
public abstract class MixinEntityRideBySize {
    /** The rider's size when it got on. */
    @Unique private float ralralia$boardedAt;

    @Inject(method = "canRide", at = @At("RETURN"), cancellable = true)
    private void ralralia$refuse(Entity vehicle, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && TinyMounts.refusesRide((Entity) (Object) this, vehicle)) cir.setReturnValue(false);
    }

    @Inject(method = "startRiding(Lnet/minecraft/world/entity/Entity;Z)Z", at = @At("RETURN"))
    private void ralralia$boarded(Entity vehicle, boolean force, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) ralralia$boardedAt = ((IResizeableEntity) this).getSizeMultiplier();
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void ralralia$outgrown(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        Entity vehicle = self.getVehicle();
        if (vehicle != null && ((IResizeableEntity) this).getSizeMultiplier() > ralralia$boardedAt
                && TinyMounts.tooBigFor(self, vehicle)) {
            self.stopRiding();
        }
    }
}
