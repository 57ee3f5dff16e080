package ralralia.common;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The fishing rod as a grapple for small bodies: a hook that holds fast pulls its thrower to it, and
 * a rod's tug on a catch follows the thrower's size against the catch's.
 */
public final class Grapple {
    /** Part of the gap to the point that becomes the thrower's speed, like the rod's own tug. */
    private static final double PULL = 0.1;
    /** The lift per square root of the distance, so the thrower leaves the ground and arcs over. */
    private static final double LIFT = 0.08;

    private Grapple() {
    }

    /** Grappling is on in the config and the player is no larger than {@code general.grappleMaxSize}. */
    public static boolean canGrapple(Player player) {
        RalraliaConfig.General general = RalraliaConfig.INSTANCE.general;
        return general.fishingRodGrapple && ((IResizeableEntity) player).getSizeMultiplier() <= general.grappleMaxSize;
    }

    /**
     * Launches the player toward the point. The launch replaces the player's motion, starts a new
     * fall, and is sent to the player's client.
     */
    public static void pullToward(Player player, Vec3 point) {
        Vec3 gap = point.subtract(player.position());
        player.setDeltaMovement(gap.scale(PULL).add(0.0, LIFT * Math.sqrt(gap.length()), 0.0));
        player.resetFallDistance();
        player.hurtMarked = true;
    }

    /** How much of the rod's tug reaches the target: the thrower's size over the target's, within 1/8 to 8. */
    public static float pullScale(Player owner, Entity target) {
        return SizeScaling.clampRatio(((IResizeableEntity) owner).getSizeMultiplier()
                / ((IResizeableEntity) target).getSizeMultiplier());
    }
}
