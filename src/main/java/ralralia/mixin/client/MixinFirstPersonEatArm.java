/*
 * Pushes the local player's first-person main arm toward the view centre while eating. It reads
 * the lift and bite amounts from EatPose at the frame's partial tick and applies a translation
 * before the arm is drawn.
 */
package ralralia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.client.EatPose;
import ralralia.client.VisualSize;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Moves the first-person main arm toward the mouth during the eat pose.
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class MixinFirstPersonEatArm {

    @Inject(method = "renderPlayerArm", at = @At("HEAD"))
    private void ralralia$armToMouth(final PoseStack poseStack, final SubmitNodeCollector nodeCollector, final int packedLight, final float equippedProgress, final float swingProgress, final HumanoidArm arm, final PlayerRenderState state, final CallbackInfo ci) {
        final LocalPlayer player = Minecraft.getInstance().player;
        // The hook runs for whichever arm is being rendered; any other arm, or having no local
        // player, leaves the pose untouched.
        if (player == null || arm != player.getMainArm()) {
            return;
        }
        final float partialTick = VisualSize.framePartial();
        final float phase = EatPose.lift(player, partialTick);
        // A lift of zero or less means there is nothing to apply, so the pose stack is left
        // exactly as vanilla expects.
        if (phase <= 0.0F) {
            return;
        }
        // Up toward the face, across to the view centre, a short reach forward.
        // Applied before vanilla's equip/swing transforms.
        final float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        final float chew = EatPose.bite(player, partialTick);
        // For the right arm at full lift with no chew, the offset is (-0.36, 0.24, 0.10); the left
        // arm mirrors x to +0.36, and a chew of 1 lowers y to 0.19.
        poseStack.translate(-0.36F * side * phase, 0.24F * phase - 0.05F * chew, 0.10F * phase);
    }
}
