package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.class_1657;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class MixinPlayerDimensionsLegacy {
	@Inject(method = "method_18377", at = @At("RETURN"), cancellable = true)
	private void ralralia$scaleDimensions(class_4050 pose, CallbackInfoReturnable<class_4048> cir) {
		float scale = ((IResizeableEntity) this).getSizeMultiplier();
		class_4048 base = cir.getReturnValue();
		// Null dimensions and a multiplier of exactly 1.0 are passed through unchanged.
		if (scale != 1.0F && base != null) {
			// The player's dimensions for the pose are scaled by the size multiplier, so at
			// multiplier 2 the width and height both double.
			cir.setReturnValue(base.method_18383(scale));
		}
	}
}
