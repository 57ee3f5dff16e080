/*
 * Takes over the client's right-click when the player is carrying something, has an empty main
 * hand, and is aiming at air or at the entity it carries. It sends a CarryAction payload chosen by
 * sneak state and cancels vanilla use only if the send succeeds.
 */
package ralralia.mixin.client;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.common.ShoulderHelper;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Empty-hand right-click while carrying sends a carry action to the server
// instead of the vanilla use-item handling.
@Mixin(Minecraft.class)
public abstract class MixinMinecraftUseSetDown {

    @Shadow public LocalPlayer player;
    @Shadow public HitResult hitResult;
    @Shadow private int rightClickDelay;

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void ralralia$setDownOnEmptyClick(CallbackInfo ci) {
        if (player == null || !ShoulderHelper.handOccupied(player)) {
            return;
        }
        // Holding any item in the main hand keeps normal item use.
        if (!player.getMainHandItem().isEmpty()) {
            return;
        }
        // Only act when aiming at nothing or at the entity this player holds.
        if (hitResult != null && hitResult.getType() != HitResult.Type.MISS) {
            // A block hit, or an entity whose holder UUID is not this player's, falls through to
            // vanilla.
            if (!(hitResult instanceof EntityHitResult ehr)
                    || !player.getUUID().equals(((IRalraliaShoulderInternal) ehr.getEntity()).ralralia$getHoldingEntity())) {
                return;
            }
        }
        final boolean eat = player.isShiftKeyDown();
        // Sneaking picks code 6, otherwise 3.
        final byte action = eat
                ? (byte) 6
                : (byte) 3;
        // When sendToServer returns false, nothing is cancelled and vanilla handles the click as
        // usual.
        if (Services.platform().sendToServer(new Payloads.CarryAction(action))) {
            // Setting the vanilla right-click delay to 4 keeps a held button from repeating the
            // action straight away.
            this.rightClickDelay = 4;
            // Eating doesn't swing the arm; setting down does.
            if (!eat) {
                player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
            }
            // Cancelling at the head skips all vanilla use handling for this click.
            ci.cancel();
        }
    }
}
