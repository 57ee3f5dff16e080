package ralralia.client;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.common.Appetite;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Shared arm posing for the eating gesture: the player's arm raised to the mouth, and the
 * two-arm grip of a mob held in the shoulder hand. Both read the same Appetite lift and chomp
 * progress.
 */
public final class EatPose {

    private static final float MOUTH_X_ROT = -2.0F;
    private static final float MOUTH_Y_ROT = -0.5F;

    /** Mob grip endpoints: at 0 lift the arms sit at the grab angle; at full lift they bring
     *  the hands to the mouth, with the mob's own +Y yaw. */
    private static final float GRAB_X_ROT = -0.45F;
    private static final float GRAB_Y_ROT = 0.3F;
    private static final float MOB_MOUTH_Y_ROT = 0.55F;
    private static final float GRIP_TICKS = 4.0F;

    private EatPose() {
    }

    /** Eased 0..1 arm-raise ramp shared by both paths. */
    public static float lift(Entity entity, float partialTick) {
        return Appetite.lift(entity, partialTick);
    }

    /** Extra arm pitch from the chomp curve, scaled by entity height. Shared by both paths. */
    public static float bite(Entity entity, float partialTick) {
        double chomp = Appetite.chomp(entity, partialTick);
        // A zero or negative height yields no bite instead of dividing by zero. At height 1.8 the
        // divisor is 0.036, so chomp 0.01 gives about -0.28.
        return entity.getBbHeight() <= 0.0F
                ? 0.0F
                : (float) (-chomp / (entity.getBbHeight() * 0.02));
    }

    /**
     * How strongly to blend a held mob's arms toward the grip pose (0..1). Ramps in over
     * GRIP_TICKS chew ticks, starting at no less than 0.05.
     *
     * @return 0 for players, for mobs with no hand entity, or outside the chew window.
     */
    public static float mobGrip(Entity entity, float partialTick) {
        // Players take the arm-raise path in apply instead, so the mob grip never applies to them.
        if (entity instanceof Player) {
            return 0.0F;
        }
        // Every non-player entity passed here must implement IRalraliaShoulderInternal, or this
        // cast throws.
        if (((IRalraliaShoulderInternal) entity).ralralia$getHandEntity() == null) {
            return 0.0F;
        }
        int ticks = ((IRalraliaShoulderInternal) entity).ralralia$getChewTicks();
        // A negative tick count means no chew is running.
        if (ticks < 0) {
            return 0.0F;
        }
        // The +1 puts the first tick partway in: ticks 0 at partialTick 0 gives 1/4 = 0.25, and
        // ticks 3 reaches 1.0.
        return Mth.clamp((ticks + partialTick + 1.0F) / GRIP_TICKS, 0.05F, 1.0F);
    }

    /** Mirrored two-arm grip for a held mob, blended by {@code grip} (0..1). The arms move from
     *  the grab angle toward the mouth as {@code lift} rises, with the chew bite on top. */
    public static void applyMob(ModelPart rightArm, ModelPart leftArm, float grip, float lift, float bite) {
        // A zero grip leaves the arms exactly as the model posed them.
        if (grip <= 0.0F) return;
        // Interpolate toward the destination pose over the ramp, so the grasp settles in instead
        // of snapping into place.
        float x = Mth.lerp(lift, GRAB_X_ROT, MOUTH_X_ROT) + bite * 0.14F;
        float y = Mth.lerp(lift, GRAB_Y_ROT, MOB_MOUTH_Y_ROT);
        // Blend toward the grasp, levelling the roll to zero.
        rightArm.xRot = Mth.lerp(grip, rightArm.xRot, x);
        // The right arm takes the negated yaw so the two arms mirror each other.
        rightArm.yRot = Mth.lerp(grip, rightArm.yRot, -y);
        rightArm.zRot = Mth.lerp(grip, rightArm.zRot, 0.0F);
        leftArm.xRot = Mth.lerp(grip, leftArm.xRot, x);
        leftArm.yRot = Mth.lerp(grip, leftArm.yRot, y);
        leftArm.zRot = Mth.lerp(grip, leftArm.zRot, 0.0F);
    }

    /** Pose the player arm toward the mouth (no-op when nothing is eaten). */
    public static void apply(ModelPart rightArm, float lift, float bite) {
        if (lift <= 0.0F) return;
        // The bite is added after the blend, so it is not scaled by lift.
        rightArm.xRot = Mth.lerp(lift, rightArm.xRot, MOUTH_X_ROT) + bite * 0.14F;
        rightArm.yRot = Mth.lerp(lift, rightArm.yRot, MOUTH_Y_ROT);
        rightArm.zRot = Mth.lerp(lift, rightArm.zRot, 0.0F);
    }
}
