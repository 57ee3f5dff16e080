/*
 * Shrinks the view-bob amplitude for small camera entities and replaces the walked distance that
 * bobView reads with a phase kept in these fields. The phase carries over from frame to frame, so
 * a size change alters the bob speed without making it jump.
 */
package ralralia.mixin.client;

import ralralia.api.IResizeableEntity;
import ralralia.client.VisualSize;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales view bobbing with the camera entity's size.
 * The bob phase advances by walked distance divided by the square root of the size, or by the
 * size itself for weighted entities.
 */
@Mixin(GameRenderer.class)
public abstract class MixinGameRendererBob {

    @Shadow @Final private Minecraft minecraft;

    /**
     * Phase state for the last camera entity seen, meaningful only while ralralia$bobStarted is
     * true.
     */
    @Unique private boolean ralralia$bobStarted;
    @Unique private int ralralia$bobEntityId;
    @Unique private float ralralia$bobLastDist;
    @Unique private double ralralia$bobPhase;

    @ModifyConstant(method = "bobView", constant = @Constant(floatValue = 0.5f), require = 0)
    private float ralralia$scaleBobAmplitude(float c) {
        Entity cam = minecraft.getCameraEntity();
        if (cam == null) return c;

        // Amplitude follows the square root of the size, capped at vanilla.
        float root = (float) Math.sqrt(VisualSize.of(cam));
        float factor = Math.min(root, 1.0f);
        // Size 0.25 gives factor 0.5, halving the constant; size 4 gives 2, capped to 1, so the
        // constant comes back unchanged.
        if (factor == 1.0f) return c;

        return c * factor;
    }

    @ModifyVariable(method = "bobView", at = @At("STORE"), index = 5, require = 0)
    private float ralralia$normalizeBobFreq(float walkDist) {
        Entity cam = minecraft.getCameraEntity();
        if (cam == null) {
            ralralia$bobStarted = false;
            return walkDist;
        }

        float size = VisualSize.of(cam);
        float mov = ((IResizeableEntity) cam).isWeighted() ? size : (float) Math.sqrt(size);
        // A zero, negative or NaN divisor falls back to 1, so the phase then follows walked
        // distance unscaled.
        if (!(mov > 0.0f)) mov = 1.0f;

        // The phase is rebased to walkDist/mov on first use, on a camera change or on a jump of
        // more than 8; otherwise only the step since the last frame is added, so a 1-block step at
        // mov 2 adds 0.5.
        if (!ralralia$bobStarted || cam.getId() != ralralia$bobEntityId
                || Math.abs(walkDist - ralralia$bobLastDist) > 8.0f) {
            ralralia$bobStarted = true;
            ralralia$bobEntityId = cam.getId();
            ralralia$bobPhase = (double) walkDist / mov;
        } else {
            ralralia$bobPhase += (double) (walkDist - ralralia$bobLastDist) / mov;
        }

        ralralia$bobLastDist = walkDist;
        // Wrapped into a period of 2 so the value stays small before the float cast.
        return (float) (ralralia$bobPhase % 2.0);
    }
}
