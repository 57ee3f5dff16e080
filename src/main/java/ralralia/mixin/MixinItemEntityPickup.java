/*
 * Narrows item pickup for tiny players by cancelling vanilla playerTouch unless the item's box
 * lies close enough to the player's box. The gaps between the two boxes on each axis combine into
 * a distance, and that distance is compared with half the player's width. Players that are not
 * tiny keep vanilla pickup.
 */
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
        // Only tiny players are filtered; everyone else falls through to vanilla pickup untouched.
        if (!((IResizeableEntity) player).isTiny()) return;
        ItemEntity self = (ItemEntity) (Object) this;
        AABB body = player.getBoundingBox();
        AABB item = self.getBoundingBox();
        double gx = ralralia$gap(body.minX, body.maxX, item.minX, item.maxX);
        double gy = ralralia$gap(body.minY, body.maxY, item.minY, item.maxY);
        double gz = ralralia$gap(body.minZ, body.maxZ, item.minZ, item.maxZ);
        double allowed = player.getBbWidth() * 0.5;
        // Squared values are compared, so no square root is needed. Example: width 0.3 gives
        // allowed 0.15; gaps 0.1, 0 and 0.12 sum to 0.0244, above 0.0225, so pickup is cancelled.
        if (gx * gx + gy * gy + gz * gz > allowed * allowed) ci.cancel();
    }

    private static double ralralia$gap(double minA, double maxA, double minB, double maxB) {
        // Gap between two intervals on one axis: zero when they overlap, otherwise the larger
        // one-sided gap. Example: [0,1] and [1.5,2] give max(0 - 2, 1.5 - 1) = 0.5.
        return Math.max(0.0, Math.max(minA - maxB, minB - maxA));
    }
}
