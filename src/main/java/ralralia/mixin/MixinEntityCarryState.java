package ralralia.mixin;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.common.ShoulderHelper;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives every entity the carry state: who holds it, what sits in its hand and on its shoulders,
 * how long it has been chewing (-1: not chewing), where a meal was grabbed and the slot it was
 * last put in. A held creature whose holder is gone is let go on its tick.
 */
@Mixin(Entity.class)
public abstract class MixinEntityCarryState implements IRalraliaShoulderInternal {
    @Unique private UUID ralralia$holding;
    @Unique private UUID ralralia$hand;
    @Unique private UUID ralralia$right;
    @Unique private UUID ralralia$left;
    @Unique private int ralralia$chewTicks = -1;
    @Unique private Vec3 ralralia$grabOffset;
    @Unique private Vec3 ralralia$lastSlot;

    @Override
    public UUID ralralia$getHoldingEntity() {
        return ralralia$holding;
    }

    @Override
    public void ralralia$setHoldingEntity(UUID uuid) {
        ralralia$holding = uuid;
    }

    @Override
    public UUID ralralia$getHandEntity() {
        return ralralia$hand;
    }

    @Override
    public UUID ralralia$getRightShoulder() {
        return ralralia$right;
    }

    @Override
    public UUID ralralia$getLeftShoulder() {
        return ralralia$left;
    }

    @Override
    public void ralralia$setHandEntity(UUID uuid) {
        ralralia$hand = uuid;
    }

    @Override
    public void ralralia$setRightShoulder(UUID uuid) {
        ralralia$right = uuid;
    }

    @Override
    public void ralralia$setLeftShoulder(UUID uuid) {
        ralralia$left = uuid;
    }

    @Override
    public int ralralia$getChewTicks() {
        return ralralia$chewTicks;
    }

    @Override
    public void ralralia$setChewTicks(int ticks) {
        ralralia$chewTicks = ticks;
    }

    @Override
    public Vec3 ralralia$getGrabOffset() {
        return ralralia$grabOffset;
    }

    @Override
    public void ralralia$setGrabOffset(Vec3 offset) {
        ralralia$grabOffset = offset;
    }

    @Override
    public Vec3 ralralia$getLastSlot() {
        return ralralia$lastSlot;
    }

    @Override
    public void ralralia$setLastSlot(Vec3 slot) {
        ralralia$lastSlot = slot;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void ralralia$releaseOrphan(CallbackInfo ci) {
        if (ralralia$holding != null && (Object) this instanceof LivingEntity living) ShoulderHelper.tickHeld(living);
    }
}
