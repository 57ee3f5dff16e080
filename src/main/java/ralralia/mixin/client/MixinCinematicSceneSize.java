package ralralia.mixin.client;

import ralralia.client.CinematicCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies only when the settings class is present.
 */
@Pseudo
@Mixin(targets = "dev.dyslexic.cinematic.client.Settings", remap = false)
public abstract class MixinCinematicSceneSize {

    /**
     * Cinematic scenes are turned off whenever the scene does not fit the player's size.
     *
     * @see CinematicCompat
     */
    @Inject(method = "scene", at = @At("HEAD"), cancellable = true, require = 0)
    private static void ralralia$noSceneAtThisSize(CallbackInfoReturnable<Boolean> cir) {
        // Only forces false. Otherwise the setting's own value is returned.
        if (!CinematicCompat.sceneFitsPlayer()) cir.setReturnValue(false);
    }
}
