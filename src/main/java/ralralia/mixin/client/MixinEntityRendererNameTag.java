package ralralia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.client.VisualSize;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales the name tag of living entities to their drawn size and moves it to
 * the top of the drawn body.
 */
@Mixin(EntityRenderer.class)
public abstract class MixinEntityRendererNameTag {

	/**
	 * Set at HEAD and read at RETURN, so the pop happens only when a push was made.
	 */
	@Unique
	private boolean ralralia$pushed;

	@Unique
	private static float ralralia$scale(Entity entity) {
		// Non-living entities keep their vanilla tag scale.
		if (!(entity instanceof LivingEntity)) return 1.0F;
		return VisualSize.nameTagScale(VisualSize.of(entity));
	}

	@Inject(method = "renderNameTag", at = @At("HEAD"), require = 0)
	private void ralralia$push(Entity entity, Component name, PoseStack pose,
							   MultiBufferSource buffers, int light, CallbackInfo ci) {
		float s = ralralia$scale(entity);
		// how far the drawn body differs from the logical height
		float follow = entity instanceof LivingEntity
				? VisualSize.of(entity) / VisualSize.logical(entity)
				: 1.0F;
		ralralia$pushed = s != 1.0F || follow != 1.0F;
		if (!ralralia$pushed) return;
		float y = entity.getBbHeight();
		pose.pushPose();
		// scale the tag about its vanilla anchor, then lift it to the drawn height
		pose.translate(0.0F, y * follow, 0.0F);
		pose.scale(s, s, s);
		pose.translate(0.0F, -y, 0.0F);
	}

	@Inject(method = "renderNameTag", at = @At("RETURN"), require = 0)
	private void ralralia$pop(Entity entity, Component name, PoseStack pose,
							  MultiBufferSource buffers, int light, CallbackInfo ci) {
		if (!ralralia$pushed) return;
		// Cleared so a later tag that pushes nothing does not pop.
		ralralia$pushed = false;
		pose.popPose();
	}
}
