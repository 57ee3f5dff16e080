/*
 * Replaces the block-break distance constant read inside handleBlockBreakAction with a value
 * scaled by the breaking player's reach factor, clamped to at least 1. The constant is multiplied
 * by the factor twice, so the limit it feeds grows with the square of the factor.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeAttributes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales the squared block-break distance limit by the player's reach factor (never below vanilla).
@Mixin(ServerPlayerGameMode.class)
public abstract class MixinBreakReachServerLegacy {
    /**
     * The game mode's owning player, whose size and reach are read anew on every break check.
     */
    @Shadow @Final protected ServerPlayer player;

    @Redirect(method = "handleBlockBreakAction", at = @At(value = "FIELD", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;MAX_INTERACTION_DISTANCE:D", opcode = Opcodes.GETSTATIC))
    private double ralralia$maxDistance() {
        // The cast requires every ServerPlayer to implement IResizeableEntity; a factor of 0.5
        // clamps to 1, leaving the limit unchanged.
        float f = Math.max(1.0F, SizeAttributes.reachFactor(player, ((IResizeableEntity) player).getSizeMultiplier()));
        // Example: factor 2 multiplies the constant by 4, doubling the linear break distance.
        return ServerGamePacketListenerImpl.MAX_INTERACTION_DISTANCE * f * f;
    }
}
