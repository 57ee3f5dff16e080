// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, HumanoidModel<AbstractClientPlayer>> {
    public PlayerRenderer() {
        super(new HumanoidModel<>(), 0.5F);
    }

    /** A crouching player is drawn an eighth of a block lower. */
    @Override
    public Vec3 getRenderOffset(AbstractClientPlayer player, float partialTick) {
        return player.isShiftKeyDown() ? new Vec3(0.0, -0.125, 0.0) : super.getRenderOffset(player, partialTick);
    }

    /** The name over the score line. */
    protected void renderNameTag(AbstractClientPlayer player, Component name, PoseStack pose, MultiBufferSource buffers, int light, float partialTick) {
        pose.pushPose();
        pose.translate(0.0F, 9.0F * 1.15F * 0.025F, 0.0F);
        super.renderNameTag(player, name, pose, buffers, light);
        pose.popPose();
    }
}
