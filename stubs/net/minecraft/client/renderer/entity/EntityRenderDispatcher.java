// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.Vec3;

/** Hands each entity to its renderer, then its shadow; nothing is drawn here. */
public class EntityRenderDispatcher {
    private final EntityRenderer<Entity> other = new EntityRenderer<>();
    private final LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>> living = new LivingEntityRenderer<>(new HumanoidModel<>(), 0.5F);
    private final PlayerRenderer players = new PlayerRenderer();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) return (EntityRenderer<? super T>) (EntityRenderer<?>) players;
        if (entity instanceof LivingEntity) return (EntityRenderer<? super T>) (EntityRenderer<?>) living;
        return other;
    }

    /** Draws the entity at x, y, z from the camera; its shadow fades out 16 blocks away. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        pose.pushPose();
        pose.translate((float) (x + offset.x), (float) (y + offset.y), (float) (z + offset.z));
        renderer.render(entity, yaw, partialTick, pose, buffers, light);
        float strength = (float) ((1.0 - (x * x + y * y + z * z) / 256.0) * renderer.shadowStrength);
        if (strength > 0.0F && renderer.shadowRadius > 0.0F) {
            renderShadow(pose, buffers, entity, strength, partialTick, entity.level(), Math.min(renderer.shadowRadius, 32.0F));
        }
        pose.popPose();
    }

    /**
     * Empty in this stub, so no shadow is drawn, unlike Minecraft, which draws the shadow on the
     * blocks under the entity.
     */
    private static void renderShadow(PoseStack pose, MultiBufferSource buffers, Entity entity, float strength,
                                     float partialTick, LevelReader level, float radius) {
    }
}
