package ralralia.common;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Wall climbing for small bodies: probing the collision shapes just beside the body,
 * and hopping over low ledges.
 */
public final class Climb {
    private Climb() {}

    /**
     * One probe's reading.
     *
     * @param solid    whether any collision volume lies within reach on any side
     * @param softRate the highest climbing rate of the touched blocks (only filled when
     *                 requested)
     * @param lowTop   the lowest of the per-side highest tops; NaN when not solid
     * @param highTop  the highest top touched; NaN when not solid
     * @param lowSide  the side with the lowest top; null when not solid
     */
    public static final class Contact {
        static final Contact NONE = new Contact(false, 0f, Double.NaN, Double.NaN, null);

        public final boolean solid;
        public final float softRate;
        public final double lowTop;
        public final double highTop;
        public final Direction lowSide;

        Contact(boolean solid, float softRate, double lowTop, double highTop, Direction lowSide) {
            this.solid = solid;
            this.softRate = softRate;
            this.lowTop = lowTop;
            this.highTop = highTop;
            this.lowSide = lowSide;
        }
    }

    private static final Direction[] SIDES = {
        Direction.EAST, Direction.WEST, Direction.SOUTH, Direction.NORTH
    };

    public static final double VANILLA_CLIMB = 0.11760000000000001;

    /** How far beside the body a wall is felt: a quarter of its width, clamped. */
    public static double reach(LivingEntity entity) {
        // A body 0.6 wide gets the full 0.15. One 0.1 wide gets 0.025.
        return Mth.clamp(entity.getBbWidth() * 0.25, 0.004, 0.15);
    }

    /** Spectators, gliding or riding entities and flying players don't climb. */
    public static boolean canClimb(LivingEntity entity) {
        return !entity.isSpectator()
                && !entity.isFallFlying()
                && !entity.isPassenger()
                && !(entity instanceof Player p && p.getAbilities().flying);
    }

    /** Whether any collision volume lies within {@code reach} beside the body. */
    public static boolean touchingWall(LivingEntity entity, double reach) {
        return probe(entity, reach, false).solid;
    }

    /**
     * Probes a thin shell of {@code reach} beside each of the four sides of the body's box
     * for collision volume.
     *
     * @param wantRate false skips looking up the climbing rate of touched blocks
     */
    public static Contact probe(LivingEntity entity, double reach, boolean wantRate) {
        AABB box = entity.getBoundingBox();
        double height = box.maxY - box.minY;
        // Inset from top and bottom so the floor the body stands on doesn't count as a
        // wall; capped so short bodies still probe a useful band.
        double trim = Math.min(1.0 / 32.0, height * 0.1);
        double y0 = box.minY + trim;
        double y1 = box.maxY - trim;
        // Only a body with no height, or a reach that is not positive, skips probing.
        if (y1 <= y0 || reach <= 0) {
            return Contact.NONE;
        }
        Level level = entity.level();
        CollisionContext ctx = CollisionContext.of(entity);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        boolean solid = false;
        float rate = 0f;
        double low = Double.POSITIVE_INFINITY;
        double high = Double.NEGATIVE_INFINITY;
        Direction lowSide = null;
        for (Direction side : SIDES) {
            // Each shell spans only the box's own extent along the other horizontal axis, so
            // blocks touching only a corner diagonally are not felt.
            AABB shell = switch (side) {
                case EAST -> new AABB(box.maxX, y0, box.minZ, box.maxX + reach, y1, box.maxZ);
                case WEST -> new AABB(box.minX - reach, y0, box.minZ, box.minX, y1, box.maxZ);
                case SOUTH -> new AABB(box.minX, y0, box.maxZ, box.maxX, y1, box.maxZ + reach);
                default -> new AABB(box.minX, y0, box.minZ - reach, box.maxX, y1, box.minZ);
            };
            double top = Double.NEGATIVE_INFINITY;
            for (int x = Mth.floor(shell.minX); x <= Mth.floor(shell.maxX); x++) {
                for (int y = Mth.floor(shell.minY); y <= Mth.floor(shell.maxY); y++) {
                    for (int z = Mth.floor(shell.minZ); z <= Mth.floor(shell.maxZ); z++) {
                        mp.set(x, y, z);
                        BlockState st = level.getBlockState(mp);
                        if (st.isAir()) {
                            continue;
                        }
                        VoxelShape s = st.getCollisionShape(level, mp, ctx);
                        if (s.isEmpty()) {
                            continue;
                        }
                        // Test the shell against the actual collision boxes, in world space.
                        boolean touched = false;
                        for (AABB part : s.toAabbs()) {
                            // Shape boxes are block-relative and are moved by the block
                            // coordinates before the test. Only boxes that actually touch the
                            // shell raise the top.
                            if (part.move(x, y, z).intersects(shell)) {
                                touched = true;
                                top = Math.max(top, part.maxY + y);
                            }
                        }
                        if (touched && wantRate) {
                            rate = Math.max(rate, RalraliaEnvoy.blockClimbingRateForTiny(level, mp));
                        }
                    }
                }
            }
            if (top > Double.NEGATIVE_INFINITY) {
                solid = true;
                high = Math.max(high, top);
                // Strict comparison keeps the earlier side in SIDES order on ties.
                if (top < low) {
                    low = top;
                    lowSide = side;
                }
            }
        }
        return solid ? new Contact(true, rate, low, high, lowSide) : Contact.NONE;
    }

    /**
     * Hops a body that is pushing against a wall over it when the wall's top is low
     * enough (at most 0.45 of the body's height and 0.6 blocks) and there is room to land
     * on it: an upward kick and a small nudge toward the lowest side. Returns whether the
     * hop was made.
     */
    public static boolean hopOverLedge(LivingEntity entity, Contact wall, double reach) {
        if (!wall.solid || wall.lowSide == null || !entity.horizontalCollision) {
            return false;
        }
        AABB box = entity.getBoundingBox();
        double height = box.maxY - box.minY;
        // Height is measured to the highest top touched, while the hop goes toward the side with
        // the lowest top.
        double rise = wall.highTop - box.minY;
        // A body 1.8 tall may hop up to 0.6. One 0.5 tall may hop up to 0.225.
        if (rise <= 0.0 || rise > Math.min(0.45 * height, 0.6)) {
            return false;
        }
        // The box moved onto the ledge must be free.
        double forward = Math.max(reach, entity.getBbWidth() * 0.5);
        // The extra 0.01 lifts the landing box clear of the ledge top, so resting exactly on it is
        // not counted as a collision.
        AABB landing = box.move(wall.lowSide.getStepX() * forward, rise + 0.01,
                wall.lowSide.getStepZ() * forward);
        if (!entity.level().noCollision(entity, landing)) {
            return false;
        }
        // Height 0.5 with a rise of 0.2 gives about 0.21. Height 1.8 with a rise of 0.6 gives
        // about 0.37. The kick never exceeds 0.42.
        double up = Math.min(0.42, Math.sqrt(0.16 * (rise + 0.15 * height)));
        // Width 0.6 gives 0.03. Width 0.15 gives 0.015.
        double nudge = 0.03 * Math.sqrt(Math.max(0.0, entity.getBbWidth() / 0.6));
        Vec3 dm = entity.getDeltaMovement();
        // The body's upward speed is never reduced by the hop.
        entity.setDeltaMovement(dm.x + wall.lowSide.getStepX() * nudge, Math.max(dm.y, up),
                dm.z + wall.lowSide.getStepZ() * nudge);
        return true;
    }
}
