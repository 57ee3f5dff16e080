package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.class_1309;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class MixinLivingEntityDimensionsLegacy {
	@ModifyVariable(method = "method_18378(Lnet/minecraft/class_4050;Lnet/minecraft/class_4048;)F", at = @At("HEAD"), argsOnly = true)
	private class_4048 ralralia$unscaledDimensions(class_4048 dims) {
		float scale = ((IResizeableEntity) this).getSizeMultiplier();
		// The incoming dimensions are divided by the scale before the eye-height calculation runs,
		// so that calculation sees unscaled dimensions. A multiplier of 1.0 or null dimensions
		// pass through unchanged.
		return scale == 1.0F || dims == null ? dims : dims.method_18383(1.0F / scale);
	}

	@Inject(method = "method_18378(Lnet/minecraft/class_4050;Lnet/minecraft/class_4048;)F", at = @At("RETURN"), cancellable = true)
	private void ralralia$scaleEyeHeight(class_4050 pose, class_4048 dims, CallbackInfoReturnable<Float> cir) {
		float scale = ((IResizeableEntity) this).getSizeMultiplier();
		if (scale != 1.0F) {
			// The eye height from unscaled dimensions is multiplied by the scale at return, so at
			// scale 2 a height of 1.62 becomes 3.24.
			cir.setReturnValue(cir.getReturnValueF() * scale);
		}
	}
}
