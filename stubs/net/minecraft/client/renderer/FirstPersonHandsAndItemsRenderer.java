// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

/** The player's own hands and what they hold, in first person; nothing is drawn here. */
public class FirstPersonHandsAndItemsRenderer {
    private final Minecraft minecraft;

    public FirstPersonHandsAndItemsRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** One hand: the bare arm, or the item held in front of it. */
    public void renderArmWithItem(AbstractClientPlayer player, float partialTick, InteractionHand hand, ItemStack stack,
                                  PoseStack poseStack, SubmitNodeCollector collector, int light) {
        HumanoidArm arm = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.RIGHT) ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        poseStack.pushPose();
        if (stack.isEmpty()) {
            renderPlayerArm(poseStack, collector, light, 0.0F, 0.0F, arm, new PlayerRenderState());
        } else {
            UseAnim anim = stack.getUseAnimation();
            if (player.isUsingItem() && player.getUseItem() == stack && (anim == UseAnim.EAT || anim == UseAnim.DRINK)) {
                applyEatTransform(poseStack, partialTick, arm, stack);
            }
            poseStack.translate(arm == HumanoidArm.RIGHT ? 0.56F : -0.56F, -0.52F, -0.72F);
            renderItem(player, stack, poseStack, collector, light);
        }
        poseStack.popPose();
    }

    /** Bobs an item being eaten toward the mouth once a fifth of the use has passed. */
    private void applyEatTransform(PoseStack pose, float partialTick, HumanoidArm arm, ItemStack stack) {
        float left = minecraft.player.getUseItemRemainingTicks() - partialTick + 1.0F;
        float done = left / stack.getUseDuration();
        if (done < 0.8F) pose.translate(0.0F, Math.abs(Mth.cos(left / 4.0F * (float) Math.PI) * 0.1F), 0.0F);
    }

    public void renderItem(LivingEntity entity, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector, int light) {
    }

    private void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector collector, int light, float equippedProgress,
                                 float swingProgress, HumanoidArm arm, PlayerRenderState state) {
    }
}
