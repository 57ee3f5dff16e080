package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeScaling;

import net.minecraft.class_1309;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales the crossbow charge time by the user's size.
@Mixin(class_1764.class)
public abstract class MixinCrossbowItemLegacy {
    @Redirect(method = "method_7840",
            at = @At(value = "INVOKE",target = "Lnet/minecraft/class_1764;method_7881(Lnet/minecraft/class_1799;)I"))
    private int ralralia$scaleReleaseCharge(class_1764 item, class_1799 stack, class_1799 itemStack, class_1937 level,
            class_1309 user, int timeLeft) {
        // Vanilla charge duration, returned unchanged at size 1.
        int duration = item.method_7881(stack);
        float size = ((IResizeableEntity) user).getSizeMultiplier();
        if (size == 1.0F)
            return duration;
        float factor = SizeScaling.chargeFactor(size, class_1764.method_7775(stack));
        // Only the elapsed part is scaled: with duration 25, timeLeft 10 and factor 2, 10 + 30 =
        // 40.
        return timeLeft + Math.round((duration - timeLeft) * factor);
    }

    /**
     * Same rescaling as above, applied where the loading progress reads the use duration.
     */
    @Redirect(method = "method_7852",at = @At(value = "INVOKE",target = "Lnet/minecraft/class_1799;method_7935()I"))
    private int ralralia$scaleLoadingProgress(class_1799 stack, class_1937 level, class_1309 user, class_1799 itemStack,
            int timeLeft) {
        int duration = stack.method_7935();
        float size = ((IResizeableEntity) user).getSizeMultiplier();
        if (size == 1.0F)
            return duration;
        float factor = SizeScaling.chargeFactor(size, class_1764.method_7775(stack));
        return timeLeft + Math.round((duration - timeLeft) * factor);
    }
}
