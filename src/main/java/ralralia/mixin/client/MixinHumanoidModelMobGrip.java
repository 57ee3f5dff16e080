package ralralia.mixin.client;

import ralralia.client.EatPose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A mob holding prey in its hand grips it with both arms, lifted toward the mouth as it eats
 * ({@link EatPose#mobGrip}, {@link EatPose#applyMob}). Players are left to their own arm pose.
 * The higher priority applies it after MixinHumanoidModelPose, so the grip blends from that hold pose.
 */
@Mixin(value = HumanoidModel.class, priority = 1100)
public abstract class MixinHumanoidModelMobGrip {

    @Shadow @Final public ModelPart rightArm;

    @Shadow @Final public ModelPart leftArm;

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("RETURN"), require = 0)
    private void ralralia$mobGrip(LivingEntity living, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Partial tick recovered as ageInTicks minus tickCount.
        float partial = ageInTicks - living.tickCount;
        float grip = EatPose.mobGrip(living, partial);
        EatPose.applyMob(rightArm, leftArm, grip, EatPose.lift(living, partial), EatPose.bite(living, partial));
    }
}
