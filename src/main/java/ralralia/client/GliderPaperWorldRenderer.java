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
        Minecraft mc = Minecraft.m_91087_();
        // Only drawn in first person, and only while the local player glides.
        if (mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) return;
        LocalPlayer player = mc.f_91074_;
        if (player == null || !((IResizeableLiving) player).isGliding()) return;

        Vec3 cam = camera.m_90583_();
        float visualScale = VisualSize.of(player, partialTick);
        // Scales the height by the visual-to-logical size ratio, so the glider follows the
        // rendered body rather than the hitbox.
        float visualHeight = player.m_20206_() * visualScale / VisualSize.logical(player);
        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        double yaw = Math.toRadians(bodyYaw);
        double rightX = -Math.cos(yaw);
        double rightZ = -Math.sin(yaw);
        // Positions are made camera-relative, and each axis is shifted 0.5 along the body's
        // sideways direction.
        double x = Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_()) - cam.f_82479_ + rightX * 0.5;
        double y = Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_()) + visualHeight + 0.7 - cam.f_82480_;
        double z = Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_()) - cam.f_82481_ + rightZ * 0.5;

        // Every push must be matched by the pop below, or later rendering inherits this transform.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        // This offset is applied in the already rotated frame.
        poseStack.m_252880_(-0.5F, 0.0F, 0.5F);
        mc.m_91291_().m_269128_(
                new ItemStack(Items.f_42516_),
                ItemDisplayContext.NONE,
                15728880,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                player.m_9236_(),
                0
        );
        poseStack.m_85849_();
    }
}
