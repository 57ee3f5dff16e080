package ralralia.mixin;

import ralralia.common.Movement;

import net.minecraft.world.entity.animal.horse.AbstractHorse;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Jump strength from size: a {@code getCustomJump} tail patch that scales the
 * vanilla value by the horse's size.
 */
@Mixin(AbstractHorse.class)
public abstract class MixinHorseJumpLegacy {

    @Inject(method = "getCustomJump", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleJump(CallbackInfoReturnable<Double> cir) {
        AbstractHorse self = (AbstractHorse) (Object) this;
        double vanilla = cir.getReturnValueD();
        float scaled = Movement.scaledJump(self, (float) vanilla, 0.0F);
        // The comparison is in float precision. When nothing changes, the exact double vanilla
        // result is kept rather than a float round-trip.
        if (scaled != (float) vanilla) cir.setReturnValue((double) scaled);
    }
}
