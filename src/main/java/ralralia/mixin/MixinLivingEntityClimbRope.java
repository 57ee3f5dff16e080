/*
 * Lets a living entity holding a string or leash treat a nearby wall as climbable, then limits how
 * fast it rises. onClimbable sets a per-entity flag when it grants the climb, and the aiStep tail
 * reads that flag. While the flag is set, the aiStep tail caps upward speed by
 * getSizeMultiplierRoot and hops the entity over the ledge at the top. The flag is reset at the
 * start of every onClimbable call, so it reflects only the latest check.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.Climb;
import ralralia.common.RalraliaEnvoy;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Leash/string climb, scaled. */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityClimbRope {

    /**
     * Set only when this mixin, not vanilla, made onClimbable return true; read by the aiStep
     * tail.
     */
    @Unique private boolean ralralia$ropeClimbing;

    @Shadow
    protected boolean jumping;

    @Inject(method = "onClimbable", at = @At("RETURN"), cancellable = true)
    private void ralralia$leashClimb(CallbackInfoReturnable<Boolean> cir) {
        // Cleared first so a vanilla climbable or a failed check never leaves the rope cap active.
        this.ralralia$ropeClimbing = false;
        // Vanilla climbables already succeed and skip the rope logic and its speed cap.
        if (cir.getReturnValueZ()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        // A held string/leash climbs a wall that is bumped into or jumped at.
        if (!RalraliaEnvoy.isHoldingStringOrLeash(self) || !Climb.canClimb(self)) {
            return;
        }
        // Standing beside a wall starts no climb unless the entity bumps into it or is jumping.
        if (!self.horizontalCollision && !this.jumping) {
            return;
        }
        if (Climb.touchingWall(self, Climb.reach(self))) {
            this.ralralia$ropeClimbing = true;
            cir.setReturnValue(true);
        }
    }

    /** Caps the climb speed by size and hops over the ledge at the top. */
    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$ropeClimbTick(CallbackInfo ci) {
        if (!this.ralralia$ropeClimbing) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        // Letting go of the string ends the rope climb at once, even before the next onClimbable
        // check.
        if (!RalraliaEnvoy.isHoldingStringOrLeash(self)) {
            this.ralralia$ropeClimbing = false;
            return;
        }
        double reach = Climb.reach(self);
        Climb.Contact wall = Climb.probe(self, reach, false);
        // With no solid wall in reach, the flag stays set but nothing is capped or hopped this
        // tick.
        if (!wall.solid) {
            return;
        }
        Vec3 dm = self.getDeltaMovement();
        double cap = Climb.VANILLA_CLIMB * ((IResizeableEntity) self).getSizeMultiplierRoot();
        // The small tolerance avoids rewriting a velocity that already sits at the cap.
        if (dm.y > cap + 1.0E-4) {
            self.setDeltaMovement(dm.x, cap, dm.z);
        }
        Climb.hopOverLedge(self, wall, reach);
    }
}
