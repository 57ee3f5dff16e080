// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Where the view is drawn from: at the entity's eye, or pulled back behind it in third person. */
public class Camera {
    private Level level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean detached;
    private boolean mirrored;
    private float eyeHeight;
    private float eyeHeightOld;

    /** Places the camera for a frame. */
    public void setup(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        this.mirrored = mirrored;
        alignWithEntity(partialTick);
    }

    private void alignWithEntity(float partialTick) {
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(new Vec3(entity.getX(), entity.getY() + Mth.lerp(partialTick, eyeHeightOld, eyeHeight), entity.getZ()));
        if (detached) {
            if (mirrored) setRotation(yRot + 180.0F, -xRot);
            float distance = entity instanceof LivingEntity living
                    ? living.getScale() * (float) living.getAttributeValue(Attributes.CAMERA_DISTANCE) : 4.0F;
            move(-getMaxZoom(distance), 0.0F);
        } else if (entity instanceof LivingEntity living && living.isSleeping()) {
            move(0.0F, 0.15F);
        }
    }

    /** The pull-back distance, shortened where any of eight probes around the camera meets a block. */
    private float getMaxZoom(float maxZoom) {
        float bias = 0.1F;
        Vec3 back = Vec3.directionFromRotation(xRot, yRot).scale(-maxZoom);
        for (int i = 0; i < 8; i++) {
            Vec3 from = position.add(((i & 1) * 2 - 1) * bias, ((i >> 1 & 1) * 2 - 1) * bias, ((i >> 2 & 1) * 2 - 1) * bias);
            HitResult hit = level.clip(new ClipContext(from, from.add(back), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            if (hit.getType() != HitResult.Type.MISS) maxZoom = Math.min(maxZoom, (float) hit.getLocation().distanceTo(position));
        }
        return maxZoom;
    }

    /** Eases the eye height toward the entity's, halfway each tick. */
    public void tick() {
        if (entity != null) {
            eyeHeightOld = eyeHeight;
            eyeHeight += (entity.getEyeHeight() - eyeHeight) * 0.5F;
        }
    }

    public Entity entity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    public Vec3 position() {
        return getPosition();
    }

    public Vec3 getPosition() {
        return position;
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Moves along the view: forward, then up. */
    protected void move(float forward, float up) {
        Vec3 ahead = Vec3.directionFromRotation(xRot, yRot);
        Vec3 above = Vec3.directionFromRotation(xRot - 90.0F, yRot);
        setPosition(position.add(ahead.scale(forward)).add(above.scale(up)));
    }
}
