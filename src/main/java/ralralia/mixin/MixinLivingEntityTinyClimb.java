/*
 * Lets tiny entities that pass Climb.canClimb treat a solid wall contact as climbable, and tunes
 * their motion while they climb. Both injections probe the wall the same way, with Climb.reach and
 * the sneak state, so they agree on contact. softRate counts only while sneaking, and stickiness
 * stands in for it with rate 1. After aiStep the upward speed is capped, a sticky climber on the
 * ground gets an upward start, descent is held to -0.15, and Climb.hopOverLedge runs last.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.Climb;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 小体生物贴墙攀爬。
 *
 * <ul>
 *   <li>{@code onClimbable} 返回前：原版已认作可攀爬则不动；否则贴着实墙时，潜行且墙面可软爬、
 *       或自身带粘性，就认作可攀爬。
 *   <li>{@code aiStep} 返回前：限制攀爬上升与下滑速度，粘性攀爬时推动离地，并尝试翻过墙顶。
 * </ul>
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityTinyClimb {

    /**
     * Read as pushing into the wall when deciding the sticky start.
     */
    @Shadow protected boolean jumping; // jumping

    @Inject(method = "onClimbable", at = @At("RETURN"), cancellable = true)
    private void ralralia$tinyClimbSoft(CallbackInfoReturnable<Boolean> cir) {
        // A true result from vanilla is kept as is.
        if (cir.getReturnValueZ()) return;
        LivingEntity self = (LivingEntity)(Object) this;
        IResizeableEntity sized = (IResizeableEntity) self;
        if (!sized.isTiny() || !Climb.canClimb(self)) return;

        boolean down = self.isShiftKeyDown();
        Climb.Contact contact = Climb.probe(self, Climb.reach(self), down);
        if (!contact.solid) return;
        if (down && contact.softRate > 0f) {
            // 潜行贴住可软爬的墙面
            cir.setReturnValue(true);
            return;
        }
        if (!sized.isSticky()) return;   // 无粘性时普通墙面不可攀爬

        cir.setReturnValue(true);
    }

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$dampClimbSpeed(CallbackInfo ci) {
        LivingEntity self = (LivingEntity)(Object) this;
        IResizeableEntity sized = (IResizeableEntity) self;
        if (!sized.isTiny() || !Climb.canClimb(self)) return;

        boolean down = self.isShiftKeyDown();
        double reach = Climb.reach(self);
        Climb.Contact contact = Climb.probe(self, reach, down);
        if (!contact.solid) return;
        // softRate counts only while sneaking; otherwise the climb depends on stickiness.
        float rate = down ? contact.softRate : 0f;
        // 没有软爬速率时，靠粘性攀爬
        boolean stickyClimb = rate <= 0f && sized.isSticky();
        if (rate <= 0f && !stickyClimb) return;
        if (stickyClimb) rate = 1f;

        Vec3 motion = self.getDeltaMovement();
        float root = sized.getSizeMultiplierRoot();
        float stickyFactor = sized.isSticky() ? 0.5f : 1.0f;
        // 上升速度上限随速率和体型缩放，粘性时减半
        if (motion.y > 0) {
            // E.g. rate 1, root 0.5, sticky: 0.2 × 1 × 0.5 × 0.5 × 0.5 = 0.025 per tick.
            double cap = 0.2 * rate * 0.5 * root * stickyFactor;
            if (motion.y > cap) {
                self.setDeltaMovement(motion.x, cap, motion.z);
            }
        }
        // 粘性攀爬时，站在地上顶着墙或起跳就给一个向上的初速
        boolean pushing = self.horizontalCollision || this.jumping;
        if (stickyClimb && pushing && self.onGround()) {
            Vec3 now = self.getDeltaMovement();
            // E.g. root 0.5 gives 0.14; an upward speed already above this is left alone.
            double push = 0.08 + 0.12 * root;
            if (now.y < push) {
                self.setDeltaMovement(now.x, push, now.z);
            }
        }

        // 下滑速度不超过 0.15
        Vec3 now = self.getDeltaMovement();
        if (now.y < -0.15) {
            self.setDeltaMovement(now.x, -0.15, now.z);
        }

        // Runs after the speed clamps, with the same contact and reach used above.
        Climb.hopOverLedge(self, contact, reach);
    }

}
