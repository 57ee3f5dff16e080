package ralralia.client;

import ralralia.Ralralia;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Scales Cinematic Belongings scenes with the player's size by magnifying
 * the scene camera about the eye. Cinematic's classes are reached by
 * reflection.
 */
public final class BelongingsScale {
    private BelongingsScale() {
    }

    /**
     * Compared against enum constant names, so these strings must match Cinematic's names exactly.
     */
    private static final Set<String> PERSONAL = Set.of("POUCH", "WORN_BACKPACK", "HELD_BACKPACK");

    // The scene's eye and the live size factor. The reflective handles are
    // resolved from the pose class the first time a pose is seen.
    private static Vec3 eye;
    private static double size = 1.0;

    private static Method kindOf, posOf, yawOf, pitchOf, rollOf;
    private static Constructor<?> newPose;
    private static boolean broken;

    /**
     * True when the scene may scale with the player: a player-fitting scene,
     * or one of the personal kinds.
     */
    public static boolean allowed(Object target) {
        // A failed kind read never matches this set, so the player-fit check alone decides.
        return CinematicCompat.sceneFitsPlayer() || PERSONAL.contains(kind(target));
    }

    /** True when the choreography's kind is one of the personal kinds. */
    public static boolean followsBody(Object choreography) {
        try {
            Object kind = choreography.getClass().getMethod("kind").invoke(choreography);
            return kind != null && PERSONAL.contains(((Enum<?>) kind).name());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    private static String kind(Object target) {
        try {
            // Resolved from the first target's class and reused for every later target, so all
            // targets must share that class.
            if (kindOf == null) kindOf = target.getClass().getMethod("kind");
            Object kind = kindOf.invoke(target);
            return kind == null ? "" : ((Enum<?>) kind).name();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    private static double playerSize() {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return 1.0;
        double s = VisualSize.of(p);
        // Zero, negative, NaN and infinite sizes all fall back to 1.
        return s > 0.0 && !Double.isInfinite(s) ? s : 1.0;
    }

    /**
     * The pose the scene is drawn through, its position magnified about the
     * eye by the player's size, or null to keep the original pose. A failed
     * reflective read disables the scaling for good and is logged once.
     */
    public static Object camera(Vec3 sceneEye, Object pose) {
        // Stored before the early returns so drawScale and normalCamera see this call's size and
        // eye even when no pose is built.
        size = playerSize(); // the live factor drawScale reads
        eye = sceneEye;
        // A size within 1e-4 of 1 counts as unscaled and keeps the original pose.
        if (pose == null || broken || Math.abs(size - 1.0) < 1.0e-4) return null;
        try {
            // The constructor is assigned last, so a non-null newPose means the four getters
            // resolved too.
            if (newPose == null) {
                Class<?> k = pose.getClass();
                posOf = k.getMethod("pos");
                yawOf = k.getMethod("yaw");
                pitchOf = k.getMethod("pitch");
                rollOf = k.getMethod("roll");
                newPose = k.getConstructor(Vec3.class, float.class, float.class, float.class);
            }
            Vec3 src = (Vec3) posOf.invoke(pose);
            // For example, eye (0,1,0), pose at (0,1,2) and size 0.5 give (0,1,1).
            Vec3 at = sceneEye.add(src.subtract(sceneEye).scale(size));
            return newPose.newInstance(at, yawOf.invoke(pose), pitchOf.invoke(pose), rollOf.invoke(pose));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // This stays set: camera, drawScale and normalCamera are identity from here on.
            broken = true;
            Ralralia.LOGGER.warn("Cinematic Belongings changed; its scene won't follow the player's size", e);
            return null;
        }
    }

    /** Forgets the scene's eye; the live size is kept. */
    public static void reset() {
        eye = null;
    }

    /** The live factor, or 1 where no scene is active or scaling has failed. */
    public static float drawScale() {
        return eye == null || broken ? 1f : (float) size;
    }

    /**
     * Undoes the magnification about the scene's eye. Identity wherever
     * {@link #camera} would have returned none.
     */
    public static Vec3 normalCamera(Vec3 camera) {
        if (eye == null || broken || camera == null || Math.abs(size - 1.0) < 1.0e-4) return camera;
        // Inverse of camera's mapping: with eye (0,1,0) and size 0.5, (0,1,1) maps back to
        // (0,1,2).
        return eye.add(camera.subtract(eye).scale(1.0 / size));
    }
}
