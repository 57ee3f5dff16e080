// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** The player's own hands and what they hold, in first person; nothing is drawn here. */
public class FirstPersonHandsAndItemsRenderer {
    /** One hand: the bare arm, or the item held in front of it. */
    public void renderArmWithItem(AbstractClientPlayer player, float partialTick, InteractionHand hand, ItemStack stack,
                                  PoseStack poseStack, SubmitNodeCollector collector, int light) {
        HumanoidArm arm = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.RIGHT) ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        poseStack.pushPose();
        if (stack.isEmpty()) {
            renderPlayerArm(poseStack, collector, light, 0.0F, 0.0F, arm, new PlayerRenderState());
        } else {
            poseStack.translate(arm == HumanoidArm.RIGHT ? 0.56F : -0.56F, -0.52F, -0.72F);
            renderItem(player, stack, poseStack, collector, light);
        }
        poseStack.popPose();
    }

    public void renderItem(LivingEntity entity, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector, int light) {
    }

    private void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector collector, int light, float equippedProgress,
                                 float swingProgress, HumanoidArm arm, PlayerRenderState state) {
    }
}
