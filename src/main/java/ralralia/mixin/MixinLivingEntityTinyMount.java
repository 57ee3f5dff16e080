/*
 * Gives the player that TinyMounts names as controller the mount's ridden input, speed and facing,
 * in place of vanilla's. Each hook returns early, leaving vanilla untouched, unless controllerOf
 * matches the player vanilla passes in. On the server, a ridden tick only watches for take-offs so
 * it can broadcast them. On the local rider's client, it applies a hop for hopping specs or a
 * plain jump for the rest.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.TinyMounts;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the controlling rider steer a mount: input, speed and rotation come
 * from the rider, and hopping mounts move in hops instead of walking.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityTinyMount {

    /**
     * Ticks left before another jump or hop. It is counted down once per ridden tick on either
     * side, and set to 10 after a jump and 4 after a hop.
     */
    @Unique private int ralralia$hopDelay;
    /**
     * Ground state from the previous server tick, used to spot the tick a hopping mount leaves the
     * ground. Only the server updates it.
     */
    @Unique private boolean ralralia$wasOnGround;

    @Inject(method = "getRiddenInput", at = @At("HEAD"), cancellable = true)
    private void ralralia$steerInput(Player controller, Vec3 selfInput, CallbackInfoReturnable<Vec3> cir) {
        if (TinyMounts.controllerOf((LivingEntity) (Object) this) != controller) return;
        cir.setReturnValue(TinyMounts.riddenInput(controller));
    }

    @Inject(method = "getRiddenSpeed", at = @At("HEAD"), cancellable = true)
    private void ralralia$steerSpeed(Player controller, CallbackInfoReturnable<Float> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (TinyMounts.controllerOf(self) != controller) return;
        cir.setReturnValue(TinyMounts.riddenSpeed(self, TinyMounts.specOf(self)));
    }

    @Inject(method = "tickRidden", at = @At("HEAD"))
    private void ralralia$steerTick(Player controller, Vec3 riddenInput, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (TinyMounts.controllerOf(self) != controller) return;

        TinyMounts.Spec spec = TinyMounts.specOf(self);
        // Yaw, head yaw, body yaw and previous yaw are all set to the rider's yaw, so the mount
        // faces the new direction at once rather than turning towards it from its old facing.
        self.setYRot(controller.getYRot());
        self.setXRot(controller.getXRot() * 0.5f);
        self.yHeadRot = self.getYRot();
        self.yBodyRot = self.getYRot();
        self.yRotO = self.getYRot();

        boolean onGround = self.onGround();
        if (this.ralralia$hopDelay > 0) this.ralralia$hopDelay--;

        if (!self.level().isClientSide()) {
            // Server side: broadcast the hop when a hopping mount leaves the ground.
            if (spec.hopper() && this.ralralia$wasOnGround && !onGround)
                self.level().broadcastEntityEvent(self, (byte) 1);
            this.ralralia$wasOnGround = onGround;
            return;
        }

        // Only the rider's own client applies jumps and hops; other clients and the server never
        // reach the code below.
        if (!controller.isLocalPlayer()) return;

        if (onGround && this.ralralia$hopDelay <= 0) {
            boolean jump = ((LivingEntityJumpAccessor) controller).ralralia$isJumping();
            // Size factor, clamped so that a root of 3 gives 2 and a root of 0.25 gives 0.5.
            float scale = Mth.clamp(((IResizeableEntity) self).getSizeMultiplierRoot(), 0.5f, 2.0F);
            if (spec.hopper()) {
                ralralia$hop(self, riddenInput, jump, scale);
            } else if (jump) {
                Vec3 motion = self.getDeltaMovement();
                // Keeps horizontal motion and sets vertical speed; with a spec jump of 1.0 and a
                // scale of 2 that is 0.84.
                self.setDeltaMovement(motion.x, 0.42 * spec.jump() * scale, motion.z);
                this.ralralia$hopDelay = 10;
            }
        }
    }

    /** One hop of a hopping mount: a leap on jump, a short hop towards the
     *  steering input, nothing with neither. */
    @Unique
    private void ralralia$hop(LivingEntity self, Vec3 input, boolean leap, float scale) {
        // Steering counts once the horizontal input exceeds 0.05.
        boolean steering = input.x * input.x + input.z * input.z > 0.0025;
        // With neither a jump nor steering the mount stays put, and the delay is left as it is.
        if (!leap && !steering) return;

        double forward = (leap ? TinyMounts.LEAP_FORWARD : TinyMounts.HOP_FORWARD) * scale;
        double power = (leap ? TinyMounts.LEAP_POWER : TinyMounts.HOP_POWER) * scale;
        double dx = 0.0, dz = 0.0;
        if (steering) {
            // Rotate the input into world space by the mount's yaw.
            float yaw = self.getYRot() * Mth.DEG_TO_RAD;
            float sin = Mth.sin(yaw), cos = Mth.cos(yaw);
            double x = input.x * cos - input.z * sin;
            double z = input.z * cos + input.x * sin;
            // Rotation keeps the input's length, which the steering check has already put above
            // 0.05, so len is never zero. For input (0, 0, 1) at yaw 90 the result is (-1, 0), and
            // the hop goes along negative x.
            double len = Math.sqrt(x * x + z * z);
            dx = x / len * forward;
            dz = z / len * forward;
        }
        self.setDeltaMovement(dx, power, dz);
        // Raises locally the same entity event that the server broadcasts on take-off.
        self.handleEntityEvent((byte) 1);
        this.ralralia$hopDelay = 4;
    }
}
