/*
 * Scales jumping by body size: the result of getJumpPower is replaced with Movement.scaledJump.
 * Around jumpFromGround, horizontal velocity is recorded at HEAD. At RETURN, for a sprinting
 * entity, only the sprint burst added during the call is rescaled. The two jumpFromGround
 * injections share the jumpStart fields and work as a HEAD/RETURN pair of the same call.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.Movement;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 与跳跃相关的移动缩放。
 *
 * <ol>
 *   <li>跳跃力度交给 {@link Movement#scaledJump} 按体型缩放。</li>
 *   <li>奔跑起跳时额外获得的水平速度按 {@code getSizeMovementMultiplier()} 缩放。</li>
 * </ol>
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityMovement {

    /**
     * Horizontal velocity before the jump, written at HEAD of jumpFromGround and read at its
     * RETURN; outside that call the values are stale.
     */
    @Unique private double ralralia$jumpStartX;
    @Unique private double ralralia$jumpStartZ;

    @Inject(method = "getJumpPower()F", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleJump(CallbackInfoReturnable<Float> cir) {
        LivingEntity self = (LivingEntity)(Object) this;
        float original = cir.getReturnValueF();
        float scaled = Movement.scaledJump(self, original, self.getJumpBoostPower());
        // A return value is set only when the scaled power differs.
        if (scaled != original) cir.setReturnValue(scaled);
    }

    @Inject(method = "jumpFromGround", at = @At("HEAD"))
    private void ralralia$rememberJumpStart(CallbackInfo ci) {
        Vec3 motion = ((LivingEntity)(Object) this).getDeltaMovement();
        this.ralralia$jumpStartX = motion.x;
        this.ralralia$jumpStartZ = motion.z;
    }

    /**
     * 奔跑起跳的水平喷发按体型缩放。
     *
     * <p>jumpFromGround 保留起跳前的水平速度，再在其上叠加一截喷发；这里只把叠加的那一截
     * 乘以 sizeMovementMultiplier，起跳前的速度保持不变。</p>
     */
    @Inject(method = "jumpFromGround", at = @At("RETURN"))
    private void ralralia$scaleSprintBoost(CallbackInfo ci) {
        LivingEntity self = (LivingEntity)(Object) this;
        if (!self.isSprinting()) return;
        float scale = ((IResizeableEntity) self).getSizeMovementMultiplier();
        // A zero, negative or NaN scale fails the first test and a scale of 1 changes nothing, so
        // both exit.
        if (!(scale > 0f) || scale == 1f) return;
        Vec3 motion = self.getDeltaMovement();
        // E.g. start x 0.1, post-jump x 0.3, scale 0.5: 0.1 + (0.3 − 0.1) × 0.5 = 0.2.
        self.setDeltaMovement(
                this.ralralia$jumpStartX + (motion.x - this.ralralia$jumpStartX) * scale,
                motion.y,
                this.ralralia$jumpStartZ + (motion.z - this.ralralia$jumpStartZ) * scale);
    }

}
