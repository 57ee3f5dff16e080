/*
 * Runs at the head of aiStep for a gliding entity that is moving freely, before vanilla movement
 * uses its velocity. Below a cap, downward velocity is raised to zero and a size-scaled sink is
 * taken off, while an updraft adds back at most 0.0625. Fall distance is reset whenever this
 * adjustment applies. A server player gliding off the ground is awarded an advancement on every
 * twentieth tick.
 */
package ralralia.mixin;

import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaAdvancements;
import ralralia.common.RalraliaEnvoy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paper glide: a gliding entity sinks at a slow, size-scaled rate instead of
 * falling, a rising updraft can still lift it, and fall distance is reset.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityGlide {

    /**
     * Floor on the sink rate, so very small entities still descend.
     */
    private static final double RALRALIA$MIN_SINK = 0.0035;

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void ralralia$applyGlide(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!((IResizeableLiving) this).isGliding() || !RalraliaEnvoy.isMovingFreely(self)) {
            return;
        }
        if (self instanceof ServerPlayer sp && sp.tickCount % 20 == 0 && !self.onGround()) {
            RalraliaAdvancements.award(sp, RalraliaAdvancements.PAPER_PLANE);
        }
        float size = ((IResizeableLiving) this).getSizeMultiplier();
        Vec3 dm = self.getDeltaMovement();
        double y = dm.y;
        // Example: size 1 sinks 0.1, while size 0.01 would give 0.001 and is raised to 0.0035.
        double sink = Math.max(0.1 * size, RALRALIA$MIN_SINK);
        double cap = 0.0625 + sink;
        // Upward speeds at or above the cap are left alone, and fall distance is not reset.
        if (y < cap) {
            if (y < 0.0) {
                y = 0.0;
            }
            // Example at size 1 with no updraft: y of 0 plus a draft of -0.1 gives -0.1, which
            // equals -sink. An updraft of 0.3 gives 0.2, which is limited to 0.0625.
            double draft = RalraliaEnvoy.getRisingUpdraft(self) - sink;
            if (draft > 0.0625) {
                draft = 0.0625;
            }
            y += draft;
            if (y < -sink) {
                y = -sink;
            }
            self.setDeltaMovement(dm.x, y, dm.z);
            self.fallDistance = 0.0F;
        }
    }
}
