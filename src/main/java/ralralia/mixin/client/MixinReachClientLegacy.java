/*
 * Adjusts the value getPickRange returns, multiplying it by the local player's reach factor once
 * the original method has produced it. No clamp is applied here, so client reach can fall below
 * the default even though the server limits in this program only grow.
 */
package ralralia.mixin.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeAttributes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Scales the client game mode's reach by the local player's reach factor.
@Mixin(MultiPlayerGameMode.class)
public abstract class MixinReachClientLegacy {
    @Inject(method = "getPickRange", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleReach(CallbackInfoReturnable<Float> cir) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player there is nothing to scale, so the original return value stands.
        if (player == null)
            return;
        float f = SizeAttributes.reachFactor(player, ((IResizeableEntity) player).getSizeMultiplier());
        // A factor of exactly 1 leaves the callback untouched; otherwise a returned 4.5 with
        // factor 0.5 becomes 2.25.
        if (f != 1.0F)
            cir.setReturnValue(cir.getReturnValueF() * f);
    }
}
