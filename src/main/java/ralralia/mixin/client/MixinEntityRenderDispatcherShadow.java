/*
 * Fits entity shadows to a client-side visual size. At the start of each render call, the entity's
 * render scale and visibility scale are stored in dispatcher fields. Later injections in the same
 * call read those fields to change the shadow's fade distance and radius, so the values only hold
 * for the entity currently being drawn. require = 0 lets any of these injections go unapplied
 * without failing.
 */
package ralralia.mixin.client;

import ralralia.client.VisualSize;

import net.minecraft.world.entity.Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class MixinEntityRenderDispatcherShadow {
	/**
	 * Both default to 1, which leaves shadows unchanged until the first render call sets them.
	 */
	@Unique private float ralralia$shadowScale = 1.0F;
	@Unique private float ralralia$shadowFade = 1.0F;

	@Inject(method = "render", at = @At("HEAD"), require = 0)
	private void ralralia$rememberSize(Entity entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, CallbackInfo ci) {
		ralralia$shadowScale = VisualSize.renderScale(entity, partialTick);
		ralralia$shadowFade = VisualSize.visibilityScale(entity);
	}

	@ModifyConstant(method = "render", constant = @Constant(doubleValue = 256.0), require = 0)
	private double ralralia$shadowFadeDistance(double distanceSq) {
		// Scaling a squared distance by the square of the factor scales the linear range by the
		// factor itself; fade 0.5 turns 256 into 64, so a range of 16 becomes 8.
		return distanceSq * ralralia$shadowFade * ralralia$shadowFade;
	}

	@ModifyArg(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/EntityRenderDispatcher;renderShadow(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/world/entity/Entity;FFLnet/minecraft/world/level/LevelReader;F)V"), index = 6, require = 0)
	private float ralralia$scaleShadow(float radius) {
		// The radius grows with render size but is capped at 32; radius 0.5 at scale 100 gives 32,
		// not 50.
		return Math.min(32.0F, radius * ralralia$shadowScale);
	}
}
