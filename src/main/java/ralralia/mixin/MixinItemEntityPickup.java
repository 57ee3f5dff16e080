package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pick-up range follows size: a tiny player collects only items whose box is
 * within half the player's width of their body.
 */
@Mixin(ItemEntity.class)
public abstract class MixinItemEntityPickup {

    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void ralralia$strictTouch(Player player, CallbackInfo ci) {
        // Players that are not tiny keep vanilla pickup unchanged.
        if (!((IResizeableEntity) player).isTiny()) return;
        ItemEntity self = (ItemEntity) (Object) this;
        AABB body = player.m_20191_();
        AABB item = self.m_20191_();
        double gx = ralralia$gap(body.f_82288_, body.f_82291_, item.f_82288_, item.f_82291_);
        double gy = ralralia$gap(body.f_82289_, body.f_82292_, item.f_82289_, item.f_82292_);
        double gz = ralralia$gap(body.f_82290_, body.f_82293_, item.f_82290_, item.f_82293_);
        double allowed = player.m_20205_() * 0.5;
        // Squared distance is compared against the squared allowance, so no sqrt is needed.
        // Example: width 0.3 gives an allowance of 0.15; gaps of 0.1 on each axis sum to 0.03 >
        // 0.0225, so the touch is cancelled.
        if (gx * gx + gy * gy + gz * gz > allowed * allowed) ci.cancel();
    }

    private static double ralralia$gap(double minA, double maxA, double minB, double maxB) {
        // This is the gap along one axis, 0 when the ranges overlap. Example: [0, 1] and [1.5, 2]
        // give 0.5.
        return Math.max(0.0, Math.max(minA - maxB, minB - maxA));
    }
}
