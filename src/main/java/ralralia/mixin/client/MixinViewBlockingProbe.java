/*
 * Substitutes the 0.1 float constant in getViewBlockingState with 0.1 times the local player's
 * visual size.
 */
package ralralia.mixin.client;

import ralralia.client.VisualSize;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

// Scales vanilla's fixed 0.1 view-blocking probe spread by the local
// player's visual size.
@Mixin(LevelExtractor.class)
public abstract class MixinViewBlockingProbe {

    @ModifyConstant(method = "getViewBlockingState", constant = @Constant(floatValue = 0.1F), require = 0)
    private static float ralralia$scaleProbeHeight(final float spread) {
        final Entity player = Minecraft.getInstance().player;
        if (player == null) {
            return spread;
        }
        final float k = VisualSize.of(player);
        // The !(k > 0) test also rejects NaN, zero and negative sizes, which keep 0.1; for example
        // k = 0.25 yields 0.025.
        return k == 1.0F || !(k > 0.0F) ? spread : spread * k;
    }
}
