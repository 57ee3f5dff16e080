/*
 * Draws a lily-pad disc for the local player in first person while the player is rafting or
 * floating under an umbrella. It moves the pose from camera space to the player's interpolated
 * position and hands the drawing to PropRender.lilyDisc.
 */
package ralralia.client;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.api.IResizeableLiving;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * In-world floating gear for the lily raft and umbrella.
 *
 * First-person only: in any other view nothing is drawn here.
 */
public final class LilyRaftWorldRenderer {
    private LilyRaftWorldRenderer() {}

    public static void submit(PoseStack pose, MultiBufferSource buffers, Camera cam, float pt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON) return;
        LocalPlayer player = mc.player;
        if (player == null) return;

        IResizeableLiving living = (IResizeableLiving) player;
        // raft decides the disc's lift and size inside lilyDisc; when it is false, only the
        // umbrella flag got past the check below.
        boolean raft = living.isRafting();
        if (!raft && !living.doesUmbrella()) return; // no umbrella/raft: nothing to draw

        Vec3 camPos = cam.getPosition();
        pose.pushPose();
        // Subtracting the camera position makes the offset camera-relative, and lerping by pt
        // smooths motion between ticks.
        pose.translate(
                Mth.lerp(pt, player.xo, player.getX()) - camPos.x,
                Mth.lerp(pt, player.yo, player.getY()) - camPos.y,
                Mth.lerp(pt, player.zo, player.getZ()) - camPos.z);
        PropRender.lilyDisc(pose, buffers, player, PropRender.bodyYaw(player, pt), raft, BreathRibbonRenderer.FULL_BRIGHT, pt);
        pose.popPose();
    }
}
