/*
 * Keeps a player whose size multiplier is above 1.05 from staying stuck inside blocks. It first
 * looks for a free, grounded spot without hazards nearby and teleports there; if there is none, it
 * shrinks the player until the box clears. settle makes the first attempt. If the search hit
 * unloaded chunks, settle stores a settle-tick count, and tickSettle counts it down, retrying on
 * every fourth tick and shrinking once the count runs out. Candidate offsets are tried nearest
 * first, from a precomputed sorted table, under a budget of collision checks.
 */
package ralralia.common;

import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BodyFit {
    /**
     * RADIUS and UP bound the offset grid: dx and dz run from -16 to 16, and dy runs from 0 to 24
     * (upward only). MAX_DROP limits how far a free box may fall before that candidate is given
     * up.
     */
    private static final int RADIUS = 16, UP = 24, MAX_DROP = 24;
    private static final long CELL_BUDGET = 3_000_000;
    private static final int SETTLE_TICKS = 40;

    public static boolean fits(Entity entity) {
        // Deflating by a sliver stops a box that rests exactly against a block face from counting
        // as a collision.
        return entity.level().noCollision(entity, entity.getBoundingBox().deflate(0.0001D));
    }

    /**
     * Cuts the base size by a quarter per step, never below 1, until the entity fits: 4 becomes 3,
     * then 2.25, 1.6875, 1.265625 and finally 1. If the entity already fits, nothing is set and
     * size comes back unchanged.
     */
    public static float shrinkToFit(LivingEntity entity, float size) {
        IResizeableLiving sized = (IResizeableLiving) entity;
        float fit = size;
        while (fit > 1F && !fits(entity))
            sized.setBaseSize(fit = Math.max(1F, fit * 0.75F));
        return fit;
    }

    /**
     * WAIT means no spot was found but some candidates lay in unloaded chunks. NONE means the
     * search found nothing at all.
     */
    private enum Result {
        FITS, MOVED, WAIT, NONE
    }

    public static void settle(ServerPlayer player) {
        if (!needsRoom(player))
            return;
        switch (tryPlace(player)) {
        case WAIT -> ((IRalraliaEntityInternal) player).ralralia$setSettleTicks(SETTLE_TICKS);
        case NONE -> shrink(player);
        default -> {
        }
        }
    }

    public static void tickSettle(ServerPlayer player) {
        IRalraliaEntityInternal access = (IRalraliaEntityInternal) player;
        // left is taken before clamping, so a count already at 0 gives -1. That still passes the
        // retry gate below and ends the wait.
        int left = access.ralralia$getSettleTicks() - 1;
        access.ralralia$setSettleTicks(Math.max(0, left));
        if (!needsRoom(player)) {
            access.ralralia$setSettleTicks(0);
            return;
        }
        // A retry runs only when left is a multiple of 4 or the count is spent. With 40 ticks,
        // that is at left 36, 32, down to 4, then 0.
        if (left > 0 && left % 4 != 0)
            return;
        Result result = tryPlace(player);
        if (result == Result.WAIT && left > 0)
            return;
        access.ralralia$setSettleTicks(0);
        // Shrinking happens when the wait has run out without a spot, or when the search found
        // none.
        if (result == Result.WAIT || result == Result.NONE)
            shrink(player);
    }

    private static boolean needsRoom(ServerPlayer player) {
        if (player.isSpectator() || player.isCreative() || player.isPassenger())
            return false;
        return ((IResizeableEntity) player).getSizeMultiplier() > 1.05F && !fits(player);
    }

    private static Result tryPlace(ServerPlayer player) {
        if (fits(player))
            return Result.FITS;
        // A one-element array acts as an out-parameter that findSpot sets when it skips unloaded
        // chunks.
        boolean[] unloaded = { false };
        Vec3 spot = findSpot(player, unloaded);
        if (spot == null)
            return unloaded[0] ? Result.WAIT : Result.NONE;
        player.connection.teleport(spot.x, spot.y, spot.z, player.getYRot(), player.getXRot());
        // Motion and fallDistance are zeroed so the move starts from rest.
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0F;
        return Result.MOVED;
    }

    private static void shrink(ServerPlayer player) {
        IRalraliaEntityInternal access = (IRalraliaEntityInternal) player;
        // Shrinking starts from the destination base multiplier, not from the current size.
        float start = access.ralralia$getSizeBaseDestMultiplier();
        RalraliaEnvoy.withoutGrowthBurst(() -> shrinkToFit(player, start));
        float now = ((IResizeableEntity) player).getSizeMultiplier();
        // The true argument shows the message on the action bar rather than in chat.
        player.sendSystemMessage(Component.literal(String.format(Locale.ROOT,
                "There was no room for your size here, so you were shrunk to %.2fx.", now)), true);
    }

    private static Vec3 findSpot(ServerPlayer player, boolean[] unloaded) {
        Level level = player.level();
        AABB box = player.getBoundingBox();
        int minY = level.getMinBuildHeight(), maxY = minY + level.getHeight();
        // Each axis gets one extra block to allow for misalignment. A 1.2 by 3.6 by 1.2 box gives
        // 3*5*3 = 45 cells, so 3_000_000 / 45 = 66,666 checks. Math.max keeps the divisor at least
        // 1.
        long cells = Math.max(1L, (long) (Math.ceil(box.getXsize() + 1D) * Math.ceil(box.getYsize() + 1D)
                * Math.ceil(box.getZsize() + 1D)));
        // Caps how many candidate boxes get collision-checked, scaled by box size.
        long boxes = CELL_BUDGET / cells;

        for (long key : Offsets.SORTED) {
            // The key's low 6 bits hold dz+32, the next 6 hold dy, and the 6 above those hold
            // dx+32.
            int dz = (int) (key & 0x3F) - 32;
            int dy = (int) ((key >> 6) & 0x3F);
            int dx = (int) ((key >> 12) & 0x3F) - 32;
            // The zero offset is skipped because the player's current box is already known not to
            // fit.
            if (dx == 0 && dy == 0 && dz == 0)
                continue;

            AABB at = box.move(dx, dy, dz);
            // This keeps the box at least one block above the world floor and within the build
            // height.
            if (at.minY < minY + 1 || at.maxY > maxY)
                continue;
            if (!level.hasChunksAt(Mth.floor(at.minX), Mth.floor(at.minY), Mth.floor(at.minZ),
                    Mth.floor(at.maxX), Mth.floor(at.maxY), Mth.floor(at.maxZ))) {
                unloaded[0] = true;
                continue;
            }
            // When the budget runs out, the search returns null at once. The unloaded flag as set
            // so far still decides between WAIT and NONE.
            if (boxes-- <= 0)
                return null;
            if (!free(level, player, at))
                continue;

            // Drop down onto the ground below the free spot.
            int dropped = 0;
            while (dropped <= MAX_DROP && at.minY - 1D >= minY) {
                if (boxes-- <= 0)
                    return null;
                if (!free(level, player, at.move(0D, -1D, 0D)))
                    break;
                at = at.move(0D, -1D, 0D);
                dropped++;
            }
            // The candidate is rejected if it fell past MAX_DROP or ended with less than one block
            // above the world floor.
            if (dropped > MAX_DROP || at.minY - 1D < minY)
                continue;

            // Halving steps of 0.5, 0.25 and so on down to 1/64 lower the box onto surfaces that
            // are not block-aligned.
            for (double step = 0.5D; step > 0.01D; step *= 0.5D) {
                AABB lower = at.move(0D, -step, 0D);
                if (free(level, player, lower))
                    at = lower;
            }
            if (hazard(level, at))
                continue;
            // The shift of the box is applied to the position, because the position and the box
            // corner differ.
            return player.position().add(at.minX - box.minX, at.minY - box.minY, at.minZ - box.minZ);
        }
        return null;
    }

    private static boolean free(Level level, Entity entity, AABB box) {
        return level.noCollision(entity, box.deflate(0.0001D));
    }

    private static boolean hazard(Level level, AABB box) {
        // The box is stretched one block down so the block it stands on is checked too.
        AABB b = box.expandTowards(0D, -1D, 0D);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Subtracting 1e-7 keeps a maximum edge that sits exactly on a block boundary from pulling
        // in the next block.
        for (int x = Mth.floor(b.minX); x <= Mth.floor(b.maxX - 1.0E-7D); x++)
            for (int y = Mth.floor(b.minY); y <= Mth.floor(b.maxY - 1.0E-7D); y++)
                for (int z = Mth.floor(b.minZ); z <= Mth.floor(b.maxZ - 1.0E-7D); z++) {
                    BlockState state = level.getBlockState(pos.set(x, y, z));
                    if (state.getFluidState().is(FluidTags.LAVA) || state.is(BlockTags.FIRE)
                            || state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.CACTUS))
                        return true;
                }
        return false;
    }

    private BodyFit() {
    }

    private static final class Offsets {
        // Keys pack the squared distance above the offsets, so sorting orders them nearest first.
        static final long[] SORTED;
        static {
            // 33*33*25 gives 27,225 offsets.
            long[] keys = new long[33 * 33 * 25];
            int i = 0;
            for (int dx = -RADIUS; dx <= RADIUS; dx++)
                for (int dz = -RADIUS; dz <= RADIUS; dz++)
                    for (int dy = 0; dy <= UP; dy++) {
                        long distance = ((long) dx * dx) + ((long) dy * dy) + ((long) dz * dz);
                        // The squared distance is at most 16²+24²+16² = 1088 and sits above bit
                        // 18. Ties sort by dx, then dy, then dz.
                        keys[i++] = (distance << 18) | ((long) (dx + 32) << 12) | ((long) dy << 6) | (dz + 32);
                    }
            Arrays.sort(keys);
            SORTED = keys;
        }
    }
}
