/*
 * Adds a time-varying yaw and pitch wobble, scaled by the tremor amount, on top of the rotation
 * the camera's setup has just computed, and records each frame's partial tick for size
 * interpolation.
 */
package ralralia.mixin.client;

import ralralia.client.TremorHandler;
import ralralia.client.VisualSize;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies a camera tremor shake from {@link TremorHandler}.
 */
@Mixin(Camera.class)
public abstract class MixinCameraShake {

    @Shadow protected abstract void setRotation(float yaw, float pitch);
    @Shadow public abstract float xRot();
    @Shadow public abstract float yRot();

    /**
     * TAIL injection runs after vanilla has set the rotation, so the offset is added to the final
     * angles.
     */
    @Inject(method = "setup", at = @At("TAIL"), require = 0)
    private void ralralia$applyTremor(Level level, Entity entity, boolean detached, boolean mirrored, float pt, CallbackInfo ci) {
        // Record this frame's partial tick for view-size interpolation.
        VisualSize.setViewPartial(pt);
        float s = TremorHandler.shakeAmount(pt);
        // A zero or negative shake leaves the rotation alone, but the partial tick above is still
        // recorded.
        if (s <= 0f) return;

        double t = TremorHandler.time(pt);
        // Slow wobble from mixed sine waves.
        float yaw = (float) ((Math.sin(t * 3.1) * 0.6 + Math.sin(t * 5.3) * 0.4) * s);
        // Each pair's weights sum to 1, so yaw stays within ±s and pitch within ±0.7s; s = 2 gives
        // at most 2 and 1.4.
        float pitch = (float) ((Math.cos(t * 3.7) * 0.6 + Math.sin(t * 6.1) * 0.4) * s * 0.7);

        setRotation(yRot() + yaw, xRot() + pitch);
    }
}
