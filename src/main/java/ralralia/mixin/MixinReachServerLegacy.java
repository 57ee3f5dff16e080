/*
 * Raises the server's distance checks for using items on blocks and interacting with entities
 * according to the player's reach factor. Every MAX_INTERACTION_DISTANCE read in both handlers and
 * every 64.0 literal in handleUseItemOn passes through one helper returning the squared clamped
 * factor, so all these limits grow by the same ratio.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeAttributes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales the server's squared interaction distance limits by the player's reach factor (never below vanilla).
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class MixinReachServerLegacy {
    @Shadow public ServerPlayer player;

    /**
     * Squares the factor because the limits it scales are compared as squared distances; clamping
     * to 1 keeps small players at the defaults, e.g. factor 1.5 yields 2.25.
     */
    private double ralralia$sq() {
        float f = Math.max(1.0F, SizeAttributes.reachFactor(player, ((IResizeableEntity) player).getSizeMultiplier()));
        return f * f;
    }

    @Redirect(method = { "handleUseItemOn", "handleInteract" }, at = @At(value = "FIELD", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;MAX_INTERACTION_DISTANCE:D", opcode = Opcodes.GETSTATIC))
    private double ralralia$maxDistance() {
        return ServerGamePacketListenerImpl.MAX_INTERACTION_DISTANCE * ralralia$sq();
    }

    /**
     * Replaces each 64.0 double literal in handleUseItemOn with its value times the same squared
     * factor, e.g. 144 at factor 1.5.
     */
    @ModifyConstant(method = "handleUseItemOn", constant = @Constant(doubleValue = 64.0D))
    private double ralralia$useDistance(double c) {
        return c * ralralia$sq();
    }
}
