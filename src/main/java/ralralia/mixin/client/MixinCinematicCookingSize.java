package ralralia.mixin.client;

import ralralia.client.CinematicCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both config classes are targeted. Either may be absent without failing.
 */
@Pseudo
@Mixin(targets = {"com.example.cinematiccookery.Config",
                  "com.arbuzobr1.cinematicdelight.Config"}, remap = false)
public abstract class MixinCinematicCookingSize {

    /**
     * Cooking scenes are disabled whenever the scene does not fit the player's size,
     * whatever the config says.
     */
    @Inject(method = "enabled", at = @At("HEAD"), cancellable = true, require = 0)
    private static void ralralia$noSceneAtThisSize(CallbackInfoReturnable<Boolean> cir) {
        // Only forces false. When the scene fits, the config's own value stands.
        if (!CinematicCompat.sceneFitsPlayer()) cir.setReturnValue(false);
    }
}
