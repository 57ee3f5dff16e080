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
        return Mth.m_14008_(entity.m_20205_() * 0.25, 0.004, 0.15);
    }

    /** Spectators, gliding or riding entities and flying players don't climb. */
    public static boolean canClimb(LivingEntity entity) {
        return !entity.m_5833_()
                && !entity.m_21255_()
                && !entity.m_20159_()
                && !(entity instanceof Player p && p.m_150110_().f_35935_);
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
        AABB box = entity.m_20191_();
        double height = box.f_82292_ - box.f_82289_;
        // Inset from top and bottom so the floor the body stands on doesn't count as a
        // wall; capped so short bodies still probe a useful band.
        double trim = Math.min(1.0 / 32.0, height * 0.1);
        double y0 = box.f_82289_ + trim;
        double y1 = box.f_82292_ - trim;
        // Only a body with no height, or a reach that is not positive, skips probing.
        if (y1 <= y0 || reach <= 0) {
            return Contact.NONE;
        }
        Level level = entity.m_9236_();
        CollisionContext ctx = CollisionContext.m_82750_(entity);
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
                case EAST -> new AABB(box.f_82291_, y0, box.f_82290_, box.f_82291_ + reach, y1, box.f_82293_);
                case WEST -> new AABB(box.f_82288_ - reach, y0, box.f_82290_, box.f_82288_, y1, box.f_82293_);
                case SOUTH -> new AABB(box.f_82288_, y0, box.f_82293_, box.f_82291_, y1, box.f_82293_ + reach);
                default -> new AABB(box.f_82288_, y0, box.f_82290_ - reach, box.f_82291_, y1, box.f_82290_);
            };
            double top = Double.NEGATIVE_INFINITY;
            for (int x = Mth.m_14107_(shell.f_82288_); x <= Mth.m_14107_(shell.f_82291_); x++) {
                for (int y = Mth.m_14107_(shell.f_82289_); y <= Mth.m_14107_(shell.f_82292_); y++) {
                    for (int z = Mth.m_14107_(shell.f_82290_); z <= Mth.m_14107_(shell.f_82293_); z++) {
                        mp.m_122178_(x, y, z);
                        BlockState st = level.m_8055_(mp);
                        if (st.m_60795_()) {
                            continue;
                        }
                        VoxelShape s = st.m_60742_(level, mp, ctx);
                        if (s.m_83281_()) {
                            continue;
                        }
                        // Test the shell against the actual collision boxes, in world space.
                        boolean touched = false;
                        for (AABB part : s.m_83299_()) {
                            // Shape boxes are block-relative and are moved by the block
                            // coordinates before the test. Only boxes that actually touch the
                            // shell raise the top.
                            if (part.m_82386_(x, y, z).m_82381_(shell)) {
                                touched = true;
                                top = Math.max(top, part.f_82292_ + y);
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
        if (!wall.solid || wall.lowSide == null || !entity.f_19862_) {
            return false;
        }
        AABB box = entity.m_20191_();
        double height = box.f_82292_ - box.f_82289_;
        // Height is measured to the highest top touched, while the hop goes toward the side with
        // the lowest top.
        double rise = wall.highTop - box.f_82289_;
        // A body 1.8 tall may hop up to 0.6. One 0.5 tall may hop up to 0.225.
        if (rise <= 0.0 || rise > Math.min(0.45 * height, 0.6)) {
            return false;
        }
        // The box moved onto the ledge must be free.
        double forward = Math.max(reach, entity.m_20205_() * 0.5);
        // The extra 0.01 lifts the landing box clear of the ledge top, so resting exactly on it is
        // not counted as a collision.
        AABB landing = box.m_82386_(wall.lowSide.m_122429_() * forward, rise + 0.01,
                wall.lowSide.m_122431_() * forward);
        if (!entity.m_9236_().m_45756_(entity, landing)) {
            return false;
        }
        // Height 0.5 with a rise of 0.2 gives about 0.21. Height 1.8 with a rise of 0.6 gives
        // about 0.37. The kick never exceeds 0.42.
        double up = Math.min(0.42, Math.sqrt(0.16 * (rise + 0.15 * height)));
        // Width 0.6 gives 0.03. Width 0.15 gives 0.015.
        double nudge = 0.03 * Math.sqrt(Math.max(0.0, entity.m_20205_() / 0.6));
        Vec3 dm = entity.m_20184_();
        // The body's upward speed is never reduced by the hop.
        entity.m_20334_(dm.f_82479_ + wall.lowSide.m_122429_() * nudge, Math.max(dm.f_82480_, up),
                dm.f_82481_ + wall.lowSide.m_122431_() * nudge);
        return true;
    }
}
