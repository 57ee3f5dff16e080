package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeAttributes;

import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3244;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales the squared block-break distance limit by the player's reach factor (never below vanilla).
@Mixin(class_3225.class)
public abstract class MixinBreakReachServerLegacy {
    /**
     * The player this break handler belongs to; its size feeds the reach factor.
     */
    @Shadow @Final protected class_3222 field_14008;

    /**
     * Replaces the read of the shared squared-distance constant only inside this method, leaving
     * the field itself unchanged.
     */
    @Redirect(method = "method_14263", at = @At(value = "FIELD", target = "Lnet/minecraft/class_3244;field_37280:D", opcode = Opcodes.GETSTATIC))
    private double ralralia$maxDistance() {
        // Clamped to 1 so small players keep at least the vanilla break distance.
        float f = Math.max(1.0F, SizeAttributes.reachFactor(field_14008, ((IResizeableEntity) field_14008).getSizeMultiplier()));
        // The limit is squared, so the factor is applied twice: a factor of 2 gives four times the
        // limit.
        return class_3244.field_37280 * f * f;
    }
}
