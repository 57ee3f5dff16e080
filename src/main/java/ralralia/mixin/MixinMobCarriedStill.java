/*
 * A mob's whole server-side AI step is skipped for as long as it has a holding entity.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaShoulderInternal;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MixinMobCarriedStill {

    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void ralralia$pauseAiInHand(CallbackInfo ci) {
        // A held mob is checked on every server AI step, so its goals and navigation resume on the
        // first step after it is released.
        if (((IRalraliaShoulderInternal) this).ralralia$getHoldingEntity() != null) ci.cancel();
    }
}
