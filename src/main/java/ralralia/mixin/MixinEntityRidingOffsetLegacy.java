package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1428;
import net.minecraft.class_1496;
import net.minecraft.class_1501;
import net.minecraft.class_1690;
import net.minecraft.class_7689;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirects the rider's {@code method_5678()} offset lookup inside the passenger
 * positioning method and scales the result with the rider's own size multiplier.
 */
@Mixin({
        class_1297.class,
        class_1690.class,
        class_1428.class,
        class_7689.class,
        class_1496.class,
        class_1501.class
})
public abstract class MixinEntityRidingOffsetLegacy {

    @Redirect(
            method = "method_5865(Lnet/minecraft/class_1297;Lnet/minecraft/class_1297$class_4738;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5678()D"))
    private double ralralia$scaleRiderOffset(class_1297 passenger) {
        // Size comes from the rider and the boat flag from the vehicle; the (Object) cast lets
        // instanceof compile against the mixin class.
        return ralralia$riderOffset(passenger.method_5678(),
                ((IResizeableEntity) passenger).getSizeMultiplier(),
                (Object) this instanceof class_1690);
    }

    /**
     * Unchanged at size 1.0. Negative offsets are pulled towards 0.25 as the rider shrinks;
     * positive offsets scale with size, with an extra lift for small riders in boats.
     */
    @Unique
    private static double ralralia$riderOffset(double offset, float size, boolean boat) {
        if (size == 1.0f) return offset;
        // At size 0.5 an offset of -0.5 becomes -0.5 + 0.5 * 0.75 = -0.125; at size 0 it reaches
        // 0.25.
        if (offset < 0.0) return offset + (1.0 - size) * (0.25 - offset);
        // Offset 0.6 in a boat at size 0.5 gives 0.3 + 0.125 = 0.425.
        return offset * size + (boat && size < 1.0f ? (1.0 - size) * 0.25 : 0.0);
    }
}
