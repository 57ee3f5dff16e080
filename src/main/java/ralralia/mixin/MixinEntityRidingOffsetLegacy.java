package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.animal.camel.Camel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirects the rider's {@code getMyRidingOffset()} offset lookup inside the passenger
 * positioning method and scales the result with the rider's own size multiplier.
 */
@Mixin({
        Entity.class,
        Boat.class,
        Chicken.class,
        Camel.class,
        AbstractHorse.class,
        Llama.class
})
public abstract class MixinEntityRidingOffsetLegacy {

    @Redirect(
            method = "positionRider(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity$MoveFunction;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;getMyRidingOffset()D"))
    private double ralralia$scaleRiderOffset(Entity passenger) {
        // Size comes from the rider and the boat flag from the vehicle; the (Object) cast lets
        // instanceof compile against the mixin class.
        return ralralia$riderOffset(passenger.getMyRidingOffset(),
                ((IResizeableEntity) passenger).getSizeMultiplier(),
                (Object) this instanceof Boat);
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
