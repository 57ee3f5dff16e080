package ralralia.mixin.client;

import ralralia.client.VisualSize;

import java.lang.ref.WeakReference;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales third-person distance, probe offset, eye height and sleeping height with the entity's
 * visual size.
 */
@Mixin(Camera.class)
public abstract class MixinCamera {

    /**
     * The distance fed to getMaxZoom is rebuilt. The vanilla value survives only when there is no
     * entity.
     */
    @ModifyArg(
            method = "alignWithEntity",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/Camera;getMaxZoom(F)F"),
            index = 0,
            require = 0
    )
    private float ralralia$scaleZoomInputDist(float maxDist) {
        Entity entity = ((Camera) (Object) this).entity();
        if (entity == null) return maxDist;
        // Camera distance attribute times getScale times visual size. Non-living entities use a
        // flat 4.0.
        float rider = ralralia$unscaledDistance(entity, maxDist) * VisualSize.of(entity);
        float mount = rider;
        if (entity.isPassenger() && entity.getVehicle() instanceof LivingEntity vehicle) {
            mount = ralralia$unscaledDistance(vehicle, maxDist) * VisualSize.of(vehicle);
        }
        // The larger of rider and living vehicle wins, capped at 64. For example, rider 3 and
        // mount 10 give 10.
        return ralralia$pullBack(Math.min(Math.max(rider, mount), RALRALIA$MAX_DISTANCE));
    }

    @Unique private static final float RALRALIA$MAX_DISTANCE = 64.0f;
    @Unique private static final float RALRALIA$PULL_SECONDS = 0.35f;
    @Unique private static final float RALRALIA$PULL_FROM = 6.0f;

    /** Whether the camera was in first person, the last seen view, and when the current pull-out began. */
    @Unique private boolean ralralia$wasFirstPerson = true;
    /**
     * Compared by reference with the current camera type to detect a view switch.
     */
    @Unique private Object ralralia$pullView;
    @Unique private long ralralia$pullStart;

    @Inject(
            method = "alignWithEntity",
            at = @At("TAIL"),
            require = 0
    )
    private void ralralia$noteFirstPerson(CallbackInfo ci) {
        // Any first-person frame arms a restart of the pull-out for the next detached frame.
        if (!((Camera) (Object) this).isDetached()) {
            ralralia$wasFirstPerson = true;
        }
    }

    /**
     * Leaving first person or switching the camera view restarts the pull-out: distances
     * beyond {@link #RALRALIA$PULL_FROM} ease out from 30% to their full length over
     * {@link #RALRALIA$PULL_SECONDS}.
     */
    @Unique
    private float ralralia$pullBack(float distance) {
        Minecraft mc = Minecraft.getInstance();
        Object view = mc.options.getCameraType();

        long now = System.nanoTime();
        // The timer restarts even when the distance below is short enough to skip easing.
        if (ralralia$wasFirstPerson || view != ralralia$pullView) {
            ralralia$wasFirstPerson = false;
            ralralia$pullView = view;
            ralralia$pullStart = now;
        }

        if (distance <= RALRALIA$PULL_FROM) return distance;

        // e.g. 0.175 s in: t 0.5, out 0.875, distance × 0.9125. At t 0 it starts at 30%.
        float t = (now - ralralia$pullStart) / (RALRALIA$PULL_SECONDS * 1e9f);
        if (t >= 1f) return distance;

        // cubic ease-out
        float out = 1f - (1f - t) * (1f - t) * (1f - t);
        return distance * (0.3f + 0.7f * out);
    }

    @Unique
    private static float ralralia$unscaledDistance(Entity entity, float vanillaDistance) {
        if (entity instanceof LivingEntity living) {
            return living.getScale() * (float) living.getAttributeValue(Attributes.CAMERA_DISTANCE);
        }
        return 4.0f;
    }

    /**
     * Scales the offset of the camera's collision probes with the visual size of the entity,
     * or of its vehicle when that is larger.
     */
    @ModifyConstant(
            method = "getMaxZoom",
            constant = @Constant(floatValue = 0.1f),
            require = 0
    )
    private float ralralia$scaleProbeBias(float c) {
        Entity entity = ((Camera) (Object) this).entity();
        if (entity == null) return c;
        float size = VisualSize.of(entity);
        if (entity.isPassenger() && entity.getVehicle() instanceof LivingEntity vehicle) {
            size = Math.max(size, VisualSize.of(vehicle));
        }
        // Size 1 returns the constant untouched.
        return size == 1.0f ? c : c * size;
    }

    // eye height per unit of logical size, smoothed per tick for the tracked entity
    @Unique private WeakReference<Entity> ralralia$unitEntity;
    @Unique private float ralralia$unitEye;
    @Unique private float ralralia$unitEyeOld;

    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void ralralia$trackUnitEye(CallbackInfo ci) {
        Entity entity = ((Camera) (Object) this).entity();
        if (entity == null) return;
        // Eye height per unit of logical size, so a size change glides. For example, eye 0.81 at
        // logical 0.5 gives 1.62.
        float target = entity.getEyeHeight() / VisualSize.logical(entity);
        // The weak reference keeps the camera from holding the entity alive. A new entity snaps to
        // its target without gliding.
        if (ralralia$unitEntity != null && ralralia$unitEntity.get() == entity) {
            // The previous value becomes the lerp start for partial ticks.
            ralralia$unitEyeOld = ralralia$unitEye;
            // move halfway toward the target each tick
            ralralia$unitEye += (target - ralralia$unitEye) * 0.5f;
        } else {
            ralralia$unitEntity = new WeakReference<>(entity);
            ralralia$unitEyeOld = target;
            ralralia$unitEye = target;
        }
    }

    /**
     * The old and new heights given to Mth.lerp are both replaced with smoothed unit eye times
     * visual size.
     */
    @ModifyArg(
            method = "alignWithEntity",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/util/Mth;lerp(FFF)F"),
            index = 1,
            require = 0
    )
    private float ralralia$eyeHeightOld(float vanilla) {
        return ralralia$eyeHeight(vanilla, ralralia$unitEyeOld);
    }

    @ModifyArg(
            method = "alignWithEntity",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/util/Mth;lerp(FFF)F"),
            index = 2,
            require = 0
    )
    private float ralralia$eyeHeightNew(float vanilla) {
        return ralralia$eyeHeight(vanilla, ralralia$unitEye);
    }

    @Unique
    private float ralralia$eyeHeight(float vanilla, float unitEye) {
        Entity entity = ((Camera) (Object) this).entity();
        // the smoothed unit eye is only valid for the entity it was glided for
        if (entity == null || ralralia$unitEntity == null || ralralia$unitEntity.get() != entity) return vanilla;
        // the eye follows the drawn size; when that lies above the logical eye it is kept
        // below any block between the two
        float logical = VisualSize.logical(entity);
        float drawn = VisualSize.of(entity);
        float eye = unitEye * drawn;
        float own = unitEye * logical;
        // A ray is cast only when the drawn eye lies more than 0.001 above the logical one.
        if (eye > own + 0.001f) {
            Vec3 from = new Vec3(entity.getX(), entity.getY() + own, entity.getZ());
            Vec3 to = new Vec3(entity.getX(), entity.getY() + eye, entity.getZ());
            BlockHitResult hit = entity.level().clip(new ClipContext(
                    from, to,
                    ClipContext.Block.VISUAL,
                    ClipContext.Fluid.NONE,
                    entity));
            // e.g. logical 0.5 with a hit 1.2 up gives 1.15, floored at the logical eye.
            if (hit.getType() != HitResult.Type.MISS) {
                // stay a tenth of the logical size below the hit, but never under the logical eye
                eye = Math.max(own, (float) (hit.getLocation().y - entity.getY()) - 0.1f * logical);
            }
        }
        return eye;
    }

    /**
     * Scales the camera's height offset while sleeping with the visual size.
     */
    @ModifyConstant(
            method = "alignWithEntity",
            constant = @Constant(floatValue = 0.15f),
            require = 0
    )
    private float ralralia$scaleSleepCameraY(float c) {
        Entity entity = ((Camera) (Object) this).entity();
        if (entity == null) return c;
        if (entity instanceof LivingEntity le) {
            // Only sleeping living entities are changed.
            if (!le.isSleeping()) return c;
            float m = VisualSize.of(entity);
            if (m == 1.0f) return c;
            return c * m;
        }
        return c;
    }
}
