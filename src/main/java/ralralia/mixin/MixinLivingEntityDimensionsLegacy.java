/*
 * Keeps eye height in step with an entity's size multiplier. The dimensions passed into
 * getEyeHeight are divided by the multiplier before the body runs, and the result is multiplied by
 * it on return. The body therefore works on ordinary-size dimensions, and the scaling is applied
 * exactly once.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityDimensionsLegacy {
	/**
	 * Runs at HEAD, so every later read of the argument inside getEyeHeight sees the divided
	 * dimensions; with multiplier 2, a box 3.6 high is passed on as 1.8.
	 */
	@ModifyVariable(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;Lnet/minecraft/world/entity/EntityDimensions;)F", at = @At("HEAD"), argsOnly = true)
	private EntityDimensions ralralia$unscaledDimensions(EntityDimensions dims) {
		float scale = ((IResizeableEntity) this).getSizeMultiplier();
		// A multiplier of 1 or a null argument passes the argument through untouched.
		return scale == 1.0F || dims == null ? dims : dims.scale(1.0F / scale);
	}

	@Inject(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;Lnet/minecraft/world/entity/EntityDimensions;)F", at = @At("RETURN"), cancellable = true)
	private void ralralia$scaleEyeHeight(Pose pose, EntityDimensions dims, CallbackInfoReturnable<Float> cir) {
		float scale = ((IResizeableEntity) this).getSizeMultiplier();
		if (scale != 1.0F) {
			// With multiplier 2 and a body result of 1.62 from the halved box, 3.24 is returned.
			cir.setReturnValue(cir.getReturnValueF() * scale);
		}
	}
}
