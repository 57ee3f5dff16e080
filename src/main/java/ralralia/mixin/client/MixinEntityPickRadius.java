package ralralia.mixin.client;

import ralralia.client.PickBoost;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The radius the crosshair's pick grows each entity's box by: widened by {@link PickBoost} for a much
 * bigger viewer. PickBoost is active only inside the renderer's pick, so other callers keep vanilla's.
 */
@Mixin(Entity.class)
public abstract class MixinEntityPickRadius {

    @Inject(method = "getPickRadius", at = @At("RETURN"), cancellable = true, require = 0)
    private void ralralia$boostPick(CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(PickBoost.radius((Entity) (Object) this, cir.getReturnValueF()));
    }
}
