/*
 * Scales each player's collision dimensions for every pose by that player's size multiplier,
 * applied to whatever getDimensions returned.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class MixinPlayerDimensionsLegacy {
	@Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
	private void ralralia$scaleDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
		float scale = ((IResizeableEntity) this).getSizeMultiplier();
		EntityDimensions base = cir.getReturnValue();
		// A null result or a multiplier of 1 keeps the vanilla value; multiplier 0.5 turns a 0.6
		// by 1.8 box into 0.3 by 0.9.
		if (scale != 1.0F && base != null) {
			cir.setReturnValue(base.scale(scale));
		}
	}
}
