/*
 * When two entities with different positive size multipliers collide, this replaces vanilla's
 * mutual shove so each side takes a size-weighted share of it. Equal sizes, a non-positive size or
 * the config switch turned off fall through to vanilla untouched.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;
import ralralia.common.SizeScaling;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class MixinEntityPush {

    @Inject(method = "push(Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void ralralia$sizedPush(Entity other, CallbackInfo ci) {
        // With size pushing switched off in the config, the method returns before cancelling, so
        // vanilla pushing runs unchanged.
        if (!RalraliaConfig.INSTANCE.general.sizePushing) return;

        Entity self = (Entity) (Object) this;
        float mine = ((IResizeableEntity) self).getSizeMultiplier();
        float theirs = ((IResizeableEntity) other).getSizeMultiplier();
        // Only unequal sizes that are both above zero are handled here; everything else returns
        // without cancelling and keeps vanilla behaviour.
        if (!(mine != theirs && mine > 0 && theirs > 0)) return;

        // From here on, vanilla push never runs, so even the early returns below leave neither
        // entity pushed.
        ci.cancel();
        if (self.isPassengerOfSameVehicle(other) || other.noPhysics || self.noPhysics) return;

        double dx = other.getX() - self.getX();
        double dz = other.getZ() - self.getZ();

        // The vector is normalised by the square root of its larger axis. For example dx 0.25 and
        // dz 0.1 give far 0.5, scaled dx 0.5 and dz 0.2, falloff 1, and a base push of 0.025 and
        // 0.01.
        double far = Mth.absMax(dx, dz);
        if (far < 0.01F) return;
        far = Math.sqrt(far);
        dx /= far;
        dz /= far;
        double falloff = Math.min(1.0, 1.0 / far);
        dx *= falloff * 0.05F;
        dz *= falloff * 0.05F;

        if (!self.isVehicle() && self.isPushable()) {
            // pushShare gets the pair in opposite orders for self and other, so each side's share
            // is computed from its own point of view; a share of zero or less skips that side.
            double share = SizeScaling.pushShare(theirs, mine);
            if (share > 0) self.push(-dx * share, 0, -dz * share);
        }
        if (!other.isVehicle() && other.isPushable()) {
            double share = SizeScaling.pushShare(mine, theirs);
            if (share > 0) other.push(dx * share, 0, dz * share);
        }
    }
}
