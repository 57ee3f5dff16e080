/*
 * Calls PickBoost.begin before the renderer's pick runs and PickBoost.end as it returns, so the
 * two calls enclose each pick.
 */
package ralralia.mixin.client;

import ralralia.client.PickBoost;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets the renderer's pick with {@link PickBoost#begin()} and {@link PickBoost#end()}.
 */
@Mixin(GameRenderer.class)
public abstract class MixinGameRendererPick {

    /**
     * HEAD runs before any of pick's own code.
     */
    @Inject(method = "pick(F)V", at = @At("HEAD"), require = 0)
    private void ralralia$pickBegin(float partialTick, CallbackInfo ci) {
        PickBoost.begin();
    }

    /**
     * RETURN runs at pick's normal return, after its work is done.
     */
    @Inject(method = "pick(F)V", at = @At("RETURN"), require = 0)
    private void ralralia$pickEnd(float partialTick, CallbackInfo ci) {
        PickBoost.end();
    }
}
