package ralralia.mixin.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeAttributes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales the attack range passed to Better Combat's {@code findAttackTargetResult} by the
 * local player's size-based reach factor. The {@code @Pseudo}, {@code remap = false} and
 * {@code require = 0} settings make this a no-op when Better Combat is absent.
 */
@Pseudo
@Mixin(targets = "net/bettercombat/client/collision/TargetFinder", remap = false)
public abstract class MixinBetterCombatRangeLegacy {

    @ModifyVariable(method = "findAttackTargetResult", at = @At("HEAD"), argsOnly = true, require = 0)
    private static double ralralia$scaleAttackRange(double attackRange) {
        // The injector is static and receives only the range, so size is read from the client's
        // local player.
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player the range passes through unchanged.
        if (player == null) {
            return attackRange;
        }
        // A reach factor of 2 turns a range of 3.0 into 6.0.
        return attackRange * SizeAttributes.reachFactor(player, ((IResizeableEntity) player).getSizeMultiplier());
    }
}
