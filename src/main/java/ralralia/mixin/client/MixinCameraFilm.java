/*
 * After vanilla aligns the camera with its entity, this overrides its position and rotation with
 * the current showcase film shot whenever ClientShowcaseFilm provides one. Being a TAIL injection,
 * the shot wins over vanilla placement.
 */
package ralralia.mixin.client;

import ralralia.client.ClientShowcaseFilm;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class MixinCameraFilm {

    @Shadow protected abstract void setPosition(Vec3 position);
    @Shadow protected abstract void setRotation(float yaw, float pitch);

    @Inject(
            method = "alignWithEntity",
            at = @At("TAIL"),
            require = 0
    )
    private void ralralia$film(CallbackInfo ci) {
        // A null shot leaves the vanilla camera as it is.
        float[] shot = ClientShowcaseFilm.shot();
        if (shot == null) return;
        // In the shot array, indices 0 to 2 are the x, y and z position, and 3 and 4 are yaw and
        // pitch.
        setPosition(new Vec3(shot[0], shot[1], shot[2]));
        setRotation(shot[3], shot[4]);
    }
}
