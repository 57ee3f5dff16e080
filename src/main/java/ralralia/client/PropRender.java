package ralralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaEnvoy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shared rigging for the floating-prop overlays: which arm holds the prop,
 * and the lily-disc drawing and body yaw the raft pieces share.
 */
public final class PropRender {
    private PropRender() {}

    /** The arm holding the umbrella (while rafting or umbrella-floating) or the glide item, or {@code null}. */
    public static HumanoidArm propArm(LivingEntity player) {
        IResizeableLiving living = (IResizeableLiving) player;
        if (living.isRafting() || living.doesUmbrella()) {
            // Rafting or umbrella-floating takes priority over gliding.
            return RalraliaEnvoy.armHolding(player, RalraliaEnvoy::isItemUmbrella);
        }
        if (living.isGliding()) {
            return RalraliaEnvoy.armHolding(player, RalraliaEnvoy::isGlideableItem);
        }
        return null;
    }

    /**
     * Draws the lily-pad disc: lifts it (higher for the umbrella than the raft),
     * points it along the body, lays it flat, and scales it. Works in the
     * caller's current space and leaves the pose stack as it found it.
     */
    public static void lilyDisc(PoseStack pose, MultiBufferSource buffers, LivingEntity player,
                                float bodyYaw, boolean raft, int light, float partialTick) {
        float scale = VisualSize.renderScale(player, partialTick);
        // This push and the pop at the end keep every change here out of the caller's pose.
        pose.pushPose();
        // The lift scales with render size: 0.4 for the raft and 2.0 for the umbrella at size 1.
        // At size 0.25 the umbrella disc rises 0.5.
        pose.translate(0.0f, (raft ? 0.4f : 2.0f) * scale, 0.0f);
        // First turns by 180 − bodyYaw so the disc follows the body, then by 90 degrees to lay it
        // flat. The second turn acts in the already turned frame, so the order matters.
        pose.mulPose(Axis.YP.rotationDegrees(180.0f - bodyYaw));
        pose.mulPose(Axis.XP.rotationDegrees(90.0f));
        // Uniform scale of 1.5 for the raft and 1.1 for the umbrella, times render size.
        float disc = (raft ? 1.5f : 1.1f) * scale;
        pose.scale(disc, disc, disc);
        Minecraft.getInstance().getItemRenderer().renderStatic(
                new ItemStack(Items.LILY_PAD), ItemDisplayContext.NONE,
                light, OverlayTexture.NO_OVERLAY, pose, buffers, player.level(), 0);
        pose.popPose();
    }

    /** The interpolated body yaw used by the lily-disc transform. */
    public static float bodyYaw(LivingEntity player, float partialTick) {
        // Blends the previous and current body yaw by partialTick.
        return Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
    }
}
