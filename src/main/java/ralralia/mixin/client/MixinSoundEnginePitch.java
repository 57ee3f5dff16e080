package ralralia.mixin.client;

import ralralia.client.RelativePitch;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Each sound is played at the pitch {@link RelativePitch} gives for its source's size and the listener's. */
@Mixin(SoundEngine.class)
public abstract class MixinSoundEnginePitch {

    @Inject(method = "calculatePitch", at = @At("RETURN"), cancellable = true, require = 0)
    private void ralralia$relativePitch(SoundInstance sound, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(RelativePitch.applyTo(sound, cir.getReturnValueF()));
    }
}
