package ralralia.mixin;

import ralralia.common.EatContext;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records which player is running the eat method in {@link EatContext} for the
 * duration of the call, and clears it again when the call returns.
 */
@Mixin(class_1657.class)
public abstract class MixinPlayerEatLegacy {

    /**
     * HEAD runs before the method body, so anything the eat method calls can read the eating
     * player from EatContext.
     */
    @Inject(method = "method_18866(Lnet/minecraft/class_1937;Lnet/minecraft/class_1799;Lnet/minecraft/class_4174;)Lnet/minecraft/class_1799;",
            at = @At("HEAD"))
    private void ralralia$captureEater(net.minecraft.class_1937 level, net.minecraft.class_1799 stack,
                                       net.minecraft.class_4174 food,
                                       CallbackInfoReturnable<net.minecraft.class_1799> cir) {
        // The cast goes through Object because this mixin class is not a class_1657 subtype at
        // compile time; at runtime this is the player.
        EatContext.set((net.minecraft.class_1657) (Object) this);
    }

    @Inject(method = "method_18866(Lnet/minecraft/class_1937;Lnet/minecraft/class_1799;Lnet/minecraft/class_4174;)Lnet/minecraft/class_1799;",
            at = @At("RETURN"))
    private void ralralia$clearEater(net.minecraft.class_1937 level, net.minecraft.class_1799 stack,
                                     net.minecraft.class_4174 food,
                                     CallbackInfoReturnable<net.minecraft.class_1799> cir) {
        EatContext.clear();
    }
}
