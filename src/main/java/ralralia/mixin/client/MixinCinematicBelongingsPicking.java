/*
 * Before the optional Picking.capture runs, the camera position it receives is replaced with the
 * one from BelongingsScale.normalCamera.
 */
package ralralia.mixin.client;

import ralralia.client.BelongingsScale;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.cinematicbelongings.render.Picking", remap = false)
public abstract class MixinCinematicBelongingsPicking {

    /**
     * Picking is captured from the camera position normalized by {@link BelongingsScale}.
     */
    @ModifyVariable(method = "capture", at = @At("HEAD"), argsOnly = true, require = 0)
    private static Vec3 ralralia$normalCamera(Vec3 camera) {
        // The returned vector replaces the capture argument, so picking works from the normalized
        // camera position rather than the raw one.
        return BelongingsScale.normalCamera(camera);
    }
}
