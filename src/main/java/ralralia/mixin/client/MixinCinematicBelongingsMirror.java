/*
 * For the optional bag class, the mirror render is wrapped in a normal-visual-size section.
 * @Pseudo with require 0 keeps loading from failing when that class or method is absent.
 */
package ralralia.mixin.client;

import ralralia.client.VisualSize;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.cinematicbelongings.bag.Bag", remap = false)
public abstract class MixinCinematicBelongingsMirror {

    /**
     * The bag's mirror is rendered at normal visual size.
     */
    @Inject(method = "renderMirror", at = @At("HEAD"), require = 0)
    private static void ralralia$mirrorBegin(CallbackInfo ci) {
        // beginNormal at HEAD pairs with endNormal at RETURN, so the mirror is drawn inside the
        // normal-size section.
        VisualSize.beginNormal();
    }

    @Inject(method = "renderMirror", at = @At("RETURN"), require = 0)
    private static void ralralia$mirrorEnd(CallbackInfo ci) {
        // This closes the section opened at HEAD, so rendering after the mirror returns to sized
        // drawing.
        VisualSize.endNormal();
    }
}
