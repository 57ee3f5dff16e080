package ralralia.mixin.client;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableLiving;
import ralralia.client.EatPose;
import ralralia.client.PropRender;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies gliding, umbrella, carrying and rafting poses at the end of setupAnim. */
@Mixin(HumanoidModel.class)
public abstract class MixinHumanoidModelPose {

    @Shadow @Final public ModelPart rightArm;

    @Shadow @Final public ModelPart leftArm;

    @Shadow @Final public ModelPart rightLeg;

    @Shadow @Final public ModelPart leftLeg;

    /**
     * Runs at RETURN, so these angles override vanilla's for the same frame. Gliding and umbrella
     * return early. Holding an entity falls through, so rafting can still overwrite the right
     * arm's x and y rotation.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("RETURN"), require = 0)
    private void ralralia$applyPose(LivingEntity living, float limbSwing, float limbSwingAmount,
                                    float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        IResizeableLiving sized = (IResizeableLiving) living;
        // Capped at 1 so fast movement cannot enlarge the leg and paddle swings.
        float speed = Math.min(limbSwingAmount, 1.0f);
        if (sized.isGliding()) {
            // Gliding: both arms straight up, legs swinging slowly and slightly.
            float rx = -(float) Math.PI;
            rightArm.xRot = rx; leftArm.xRot = rx;
            rightArm.yRot = 0f; leftArm.yRot = 0f;
            rightArm.zRot = 0f; leftArm.zRot = 0f;
            // The legs are offset by π, so they swing opposite each other. The phase runs at a
            // quarter of the walking rate, and the amplitude is 1.4·0.25 = 0.35 times the capped
            // swing.
            rightLeg.xRot = Mth.cos(limbSwing * 0.6662f * 0.25f + (float) Math.PI) * 1.4f * speed * 0.25f;
            leftLeg.xRot = Mth.cos(limbSwing * 0.6662f * 0.25f) * 1.4f * speed * 0.25f;
            rightLeg.yRot = 0f; leftLeg.yRot = 0f;
            return;
        } else if (sized.doesUmbrella()) {
            // Umbrella: the arm holding the prop is raised straight up.
            ModelPart arm = PropRender.propArm(living) == HumanoidArm.LEFT ? leftArm : rightArm;
            arm.xRot = -(float) Math.PI;
            arm.yRot = 0f;
            arm.zRot = 0f;
            return;
        } else if (((IRalraliaShoulderInternal) living).ralralia$getHandEntity() != null) {
            // Holding an entity in hand: the right arm reaches forward, then the eat pose lifts it
            // toward the mouth.
            rightArm.xRot = -1.5707964f;
            rightArm.yRot = 0f;
            rightArm.zRot = 0f;
            // Partial tick recovered as ageInTicks minus tickCount.
            float partial = ageInTicks - living.tickCount;
            EatPose.apply(rightArm, EatPose.lift(living, partial), EatPose.bite(living, partial));
        }
        if (sized.isRafting()) {
            // Rafting: arms paddle with the limb swing, legs raised forward and spread.
            rightArm.xRot = Mth.cos(limbSwing * 0.6662f + (float) Math.PI) * 2f * speed * 0.5f;
            leftArm.xRot = Mth.cos(limbSwing * 0.6662f) * 2f * speed * 0.5f;
            rightArm.yRot = 0f; leftArm.yRot = 0f;
            // -2π/5 (72°) raises both legs forward, and ±π/10 (18°) spreads them apart.
            rightLeg.xRot = -1.25663710f; leftLeg.xRot = -1.25663710f;
            rightLeg.yRot = 0.31415927f;  leftLeg.yRot = -0.31415927f;
        }
    }
}
