/*
 * Multiplies the reach literals in GameRenderer.pick by the local player's reach factor so
 * crosshair targeting follows the player's size. The helper returns 1 when no player exists,
 * leaving the literals unchanged. Unlike the server checks it applies no clamp, so a factor below
 * 1 shortens the pick range.
 */
package ralralia.mixin.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeAttributes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

// Scales the client pick distances (3-block entity reach, its square, and the 6-block creative reach)
// by the local player's reach factor.
@Mixin(GameRenderer.class)
public abstract class MixinPickReachLegacy {
    /**
     * Static because it reads only the global client instance; it is evaluated separately for each
     * replaced literal.
     */
    private static float ralralia$factor() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? 1.0F : SizeAttributes.reachFactor(player, ((IResizeableEntity) player).getSizeMultiplier());
    }

    @ModifyConstant(method = "pick", constant = @Constant(doubleValue = 3.0D))
    private double ralralia$entityReach(double c) {
        return c * ralralia$factor();
    }

    /**
     * The squared literal must take the squared factor to stay consistent with the 3.0 reach:
     * factor 2 turns 3 into 6 and 9 into 36.
     */
    @ModifyConstant(method = "pick", constant = @Constant(doubleValue = 9.0D))
    private double ralralia$entityReachSq(double c) {
        float f = ralralia$factor();
        return c * f * f;
    }

    @ModifyConstant(method = "pick", constant = @Constant(doubleValue = 6.0D))
    private double ralralia$creativeReach(double c) {
        return c * ralralia$factor();
    }
}
