package ralralia.mixin.client;

import ralralia.client.VisualSize;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Scales the near clip plane by the watcher's size.
 * <p>
 * The vanilla near plane sits at {@code 0.05} blocks; it is multiplied by
 * {@link VisualSize#nearScale(float)} of the camera entity's size.
 */
@Mixin(GameRenderer.class)
public abstract class MixinGameRendererNearClip {

    @ModifyConstant(method = "getProjectionMatrix", constant = @Constant(floatValue = 0.05f), require = 0)
    private float ralralia$scaleNearPlane(float near) {
        Entity cam = Minecraft.getInstance().getCameraEntity();
        // With no camera entity, the vanilla 0.05 is kept.
        if (cam == null) return near;

        float m = VisualSize.of(cam);
        // Size 1 returns the vanilla plane exactly. Other sizes use nearScale of the size rather
        // than the raw size.
        return (m == 1.0f) ? near : near * VisualSize.nearScale(m);
    }
}
