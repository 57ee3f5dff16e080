/*
 * Draws a paper item above and to the right of the local player's head while they glide in
 * first-person view. It takes the player's position smoothed between ticks, makes it relative to
 * the camera, and adds a sideways offset and a height offset. It then turns a single paper stack
 * flat along the body's facing and renders it at full brightness into the given buffer.
 */
package ralralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import ralralia.api.IResizeableLiving;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** First-person paper glider held in front of the camera during player gliding. */
public final class GliderPaperWorldRenderer {

    private GliderPaperWorldRenderer() {
    }

    public static void submit(PoseStack poseStack, MultiBufferSource buffer, Camera camera, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        // Draws nothing in third-person views.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON) return;
        LocalPlayer player = mc.player;
        if (player == null || !((IResizeableLiving) player).isGliding()) return;

        Vec3 cam = camera.getPosition();
        float visualScale = VisualSize.of(player, partialTick);
        // Scales box height by rendered size over logical size, e.g. height 1.8 with visual 0.5
        // and logical 1.0 gives 0.9.
        float visualHeight = player.getBbHeight() * visualScale / VisualSize.logical(player);
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        double yaw = Math.toRadians(bodyYaw);
        // At body yaw 0 this right vector is (-1, 0), so the paper moves 0.5 blocks toward -X.
        double rightX = -Math.cos(yaw);
        double rightZ = -Math.sin(yaw);
        double x = Mth.lerp(partialTick, player.xo, player.getX()) - cam.x + rightX * 0.5;
        double y = Mth.lerp(partialTick, player.yo, player.getY()) + visualHeight + 0.7 - cam.y;
        double z = Mth.lerp(partialTick, player.zo, player.getZ()) - cam.z + rightZ * 0.5;

        poseStack.pushPose();
        poseStack.translate(x, y, z);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        // Yaw first, then a 90° pitch, lays the item flat and facing the body direction.
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
        // Shifts half a block on two rotated axes to centre the unit-sized model on the point.
        poseStack.translate(-0.5F, 0.0F, 0.5F);
        mc.getItemRenderer().renderStatic(
                new ItemStack(Items.PAPER),
                ItemDisplayContext.NONE,
                BreathRibbonRenderer.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                buffer,
                player.level(),
                0
        );
        // Pairs with pushPose so the caller's matrix is left as it was.
        poseStack.popPose();
    }
}
