// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderPass;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.client.renderer.state.level.WorldBorderRenderState;
import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Sets up each frame's view; nothing is drawn here. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final WorldBorderRenderer worldBorderRenderer = new WorldBorderRenderer();
    private final FirstPersonHandsAndItemsRenderer handsRenderer;

    private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.handsRenderer = new FirstPersonHandsAndItemsRenderer(minecraft);
        this.mainRenderTarget = new com.mojang.blaze3d.pipeline.RenderTarget(minecraft.getWindow().getScreenWidth(), minecraft.getWindow().getScreenHeight());
    }

    public com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public void tick() {
        mainCamera.tick();
    }

    /**
     * One frame: the loader's frame-start event, then the world's late passes, of which only the
     * world border's is kept, then the hands in first person; nothing is drawn.
     */
    public void render(float partialTick) {
        WorldRenderEvents.START.invoker().onStart(null);
        if (minecraft.level == null) return;
        minecraft.getItemRenderer().beginFrame();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(new PoseStack(), new MultiBufferSource() {
        }, mainCamera, minecraft.getDeltaTracker()));
        worldBorderRenderer.render(new WorldBorderRenderState(), new RenderPass(), mainCamera.getPosition(), 256.0);
        if (minecraft.player == null || !minecraft.options.getCameraType().isFirstPerson()) return;
        for (InteractionHand hand : InteractionHand.values()) {
            handsRenderer.renderArmWithItem(minecraft.player, partialTick, hand, minecraft.player.getItemInHand(hand), new PoseStack(),
                    new SubmitNodeCollector() {
                    }, 0xF000F0);
        }
    }

    /** Finds the entity under the crosshair, within the player's reach; blocks are not looked at here. */
    public void pick(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null || minecraft.level == null || minecraft.player == null) return;
        double range = minecraft.player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        Vec3 eye = camera.getEyePosition();
        Vec3 end = eye.add(camera.getLookAngle().scale(range));
        Entity found = null;
        double nearest = Double.MAX_VALUE;
        for (Entity e : minecraft.level.getEntities(camera, new AABB(eye, end).inflate(1.0))) {
            var at = e.getBoundingBox().inflate(e.getPickRadius()).clip(eye, end);
            if (at.isPresent() && eye.distanceToSqr(at.get()) < nearest) {
                nearest = eye.distanceToSqr(at.get());
                found = e;
            }
        }
        // With no entity in reach, this stub leaves hitResult null, whereas Minecraft stores a
        // block hit or a miss result.
        minecraft.hitResult = found == null ? null : new EntityHitResult(found);
    }

    /** Sways the view with the player's steps. */
    public void bobView(PoseStack poseStack, float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (!(camera instanceof AbstractClientPlayer)) return;
        AbstractClientPlayer player = (AbstractClientPlayer) camera;
        float walkDist = -(player.walkDist + (player.walkDist - player.walkDistO) * partialTick);
        float bob = Mth.lerp(partialTick, player.oBob, player.bob);
        poseStack.translate(Mth.sin(walkDist * (float) Math.PI) * bob * 0.5F, -Math.abs(Mth.cos(walkDist * (float) Math.PI) * bob), 0.0F);
    }

    /** The perspective, with the near plane 0.05 blocks from the eye. */
    public Matrix4f getProjectionMatrix(float fov) {
        // The aspect is fixed at 16:9 and the far plane at 1024 blocks in this stub; Minecraft
        // takes the aspect from the window's size and the far plane from the render distance.
        return new Matrix4f().perspective(fov * Mth.DEG_TO_RAD, 16.0F / 9.0F, 0.05F, 1024.0F);
    }
}
