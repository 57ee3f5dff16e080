package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeAttributes;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales the server's squared interaction distance limits by the player's reach factor (never below vanilla).
@Mixin(class_3244.class)
public abstract class MixinReachServerLegacy {
    /**
     * The player served by this connection handler.
     */
    @Shadow public class_3222 field_14140;

    /**
     * Squared reach factor, clamped to 1 so the limits never shrink below vanilla; a factor of 1.5
     * gives 2.25.
     */
    private double ralralia$sq() {
        float f = Math.max(1.0F, SizeAttributes.reachFactor(field_14140, ((IResizeableEntity) field_14140).getSizeMultiplier()));
        return f * f;
    }

    /**
     * Both listed handlers compare against the shared squared distance, so both are redirected.
     */
    @Redirect(method = { "method_12046", "method_12062" }, at = @At(value = "FIELD", target = "Lnet/minecraft/class_3244;field_37280:D", opcode = Opcodes.GETSTATIC))
    private double ralralia$maxDistance() {
        return class_3244.field_37280 * ralralia$sq();
    }

    /**
     * Literal 64 is a squared limit, so it takes the squared factor; 1.5 makes it 144.
     */
    @ModifyConstant(method = "method_12046", constant = @Constant(doubleValue = 64.0D))
    private double ralralia$useDistance(double c) {
        return c * ralralia$sq();
    }
}
