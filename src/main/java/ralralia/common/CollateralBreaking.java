package ralralia.common;

import ralralia.api.IResizeableEntity;
import ralralia.platform.Services;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Collateral destruction by resized entities. {@link #breakBlock} is the shared break
 * primitive; the growth burst below breaks the terrain a growing entity newly covers.
 *
 * <p>The burst is spread across ticks. Pending work is stored per level in a weak map and
 * refers to the growing entity only by UUID, never by reference.</p>
 */
public final class CollateralBreaking {

    /** Break budget for growth bursts, per level per tick. */
    private static final int BURST_BREAKS_PER_TICK = 256;

    /**
     * Positions examined per work call. Most cells are air and must not consume the break
     * budget; this budget bounds the examination itself.
     */
    private static final int BURST_LOOKS_PER_TICK = 4096;

    private CollateralBreaking() {}

    public enum Mode {
        /** Impact crater: a player breaker's held tool takes wear. */
        CRATER,
        /** Body passing through terrain: no tool wear. */
        BODY
    }

    public enum Result {
        /** Nothing changed: air, fluid, block entity, unbreakable, protected, or removal failed. */
        SKIPPED,
        /** Block removed. */
        BROKEN,
        /** Block removed and the breaker's tool broke. */
        BROKEN_TOOL_LOST
    }

    /**
     * The single pass-through break primitive. Preconditions such as hardness against size
     * are the caller's business; this is the mechanism.
     *
     * <p>Positions are MutableBlockPos on the burst path to this method; never store one.</p>
     */
    public static Result breakBlock(ServerLevel level, BlockPos pos, Entity breaker, Mode mode) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !state.getFluidState().isEmpty()) return Result.SKIPPED;
        // Containers keep their contents.
        if (state.hasBlockEntity()) return Result.SKIPPED;
        // Unbreakable blocks stay unbreakable.
        if (state.getDestroySpeed(level, pos) < 0) return Result.SKIPPED;

        // Only a ServerPlayer breaker gets the protection check, creative handling and tool wear.
        // Any other entity, including a burst mob, goes straight to removal.
        ServerPlayer player = breaker instanceof ServerPlayer sp ? sp : null;
        // Whatever a platform guards (claims, protections) answers here.
        if (player != null && !Services.platform().mayBreakBlock(level, pos, state, player)) {
            return Result.SKIPPED;
        }
        boolean creative = player != null && player.isCreative();
        ItemStack tool = player != null ? player.getMainHandItem() : ItemStack.EMPTY;

        // Capture the destroy-time swing tool before any damage mutates the live stack.
        ItemStack usedTool = tool.copy();

        // Drops are decided before removal.
        boolean harvest = !creative && (player != null ? player.hasCorrectToolForDrops(state) : !state.requiresCorrectToolForDrops());

        // Removal failed: nothing to wear or drop.
        if (!level.destroyBlock(pos, false, breaker)) return Result.SKIPPED;

        boolean toolLost = false;
        // Wear needs all of: CRATER mode, a non-creative player and a non-empty held stack.
        // toolLost can only be true if wear emptied a stack that had items.
        if (mode == Mode.CRATER && player != null && !creative && !tool.isEmpty()) {
            tool.mineBlock(level, state, pos, player); // wear it as a real swing would
            toolLost = tool.isEmpty();
        }

        if (harvest) {
            // Drop with the player reference so player-aware drop behaviour fires.
            if (player != null) {
                // Drops use the pre-wear copy, so they reflect the tool as it was at the swing
                // even if wear just emptied the live stack.
                state.getBlock().playerDestroy(level, player, pos, state, null, usedTool);
            } else {
                // Non-player breakers drop with an empty tool.
                Block.dropResources(state, level, pos, null, breaker, ItemStack.EMPTY);
            }
        }
        return toolLost ? Result.BROKEN_TOOL_LOST : Result.BROKEN;
    }

    // ---- growth burst: spread engulfment on the tick loop ----------------------

    /** Queued positions for one growing entity. */
    private static final class Burst {
        /** The growing mob's UUID — re-resolved against the level each tick, never held by reference. */
        final UUID entity;
        final LongArrayList positions;
        int next;

        Burst(UUID entity, LongArrayList positions) {
            this.entity = entity;
            this.positions = positions;
        }

        /**
         * Also true once work has discarded an invalid burst by jumping next to the end.
         */
        boolean done() { return next >= positions.size(); }
    }

    /** Level-keyed: the WeakHashMap entry dies with its level. */
    private static final Map<ServerLevel, ArrayDeque<Burst>> PENDING = new WeakHashMap<>();

    /** The pass-through predicate, shared by the burst scan and its worker. */
    private static boolean burstable(ServerLevel level, BlockPos pos, BlockState st,
                                     float size, boolean huge) {
        if (st.isAir() || !st.getFluidState().isEmpty()) return false;
        if (st.hasBlockEntity()) return false;
        float h = st.getDestroySpeed(level, pos);
        if (h < 0) return false; // unbreakable stays unbreakable
        // Softer than the entity's size breaks; huge entities also tear through webs.
        return h < size || huge && st.getBlock() instanceof WebBlock;
    }

    /**
     * Pass-through engulfment: break every burstable cell the entity's new box covers that
     * does not touch its old box. The scan runs synchronously; the breaks start at once and
     * whatever exceeds the budget continues on later ticks.
     */
    public static void growthBurst(LivingEntity entity, AABB oldBox) {
        // Burst work only runs where the entity's level is a ServerLevel; other levels return
        // before any scan.
        if (!(entity.level() instanceof ServerLevel level)) return;
        AABB newBox = entity.getBoundingBox();
        float size = ((IResizeableEntity) entity).getSizeMultiplier();
        boolean huge = ((IResizeableEntity) entity).isHuge();

        // The cell range is inclusive at both ends. The max side is nudged down so that a face
        // lying exactly on a boundary excludes the next cell: maxX 5.0 gives x2 = 4, and 5.3 gives
        // 5.
        int x1 = Mth.floor(newBox.minX), y1 = Mth.floor(newBox.minY), z1 = Mth.floor(newBox.minZ);
        int x2 = Mth.floor(newBox.maxX - 1e-7), y2 = Mth.floor(newBox.maxY - 1e-7),
                z2 = Mth.floor(newBox.maxZ - 1e-7);

        LongArrayList found = new LongArrayList();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2 && y > level.getMinBuildHeight(); y++)
                for (int z = z1; z <= z2; z++) {
                    mp.set(x, y, z);
                    // Cells already touching the old box are skipped. Only cells the growth newly
                    // reaches are broken.
                    if (oldBox.intersects(new AABB(mp))) continue; // existing cover, not growth payload
                    if (!burstable(level, mp, level.getBlockState(mp), size, huge)) continue;
                    // Stored as a packed long because mp is reused on every iteration and must
                    // never be kept.
                    found.add(mp.asLong());
                }
        // No qualifying cells means no burst is created or queued.
        if (found.isEmpty()) return;

        Burst burst = new Burst(entity.getUUID(), found);
        // This first chunk has its own full budget and is separate from the per-tick budget in
        // tick.
        work(level, burst, BURST_BREAKS_PER_TICK); // immediate chunk: small bursts never see a tick
        if (!burst.done()) {
            // Bursts queue in FIFO order behind any still pending on this level.
            PENDING.computeIfAbsent(level, l -> new ArrayDeque<>()).add(burst);
        }
    }

    /** Drive pending bursts; called once per level per tick. */
    public static void tick(ServerLevel level) {
        // Fast exit while no level has pending work. This relies on empty queues being removed
        // below.
        if (PENDING.isEmpty()) return;
        ArrayDeque<Burst> queue = PENDING.get(level);
        if (queue == null) return;
        int budget = BURST_BREAKS_PER_TICK;
        Iterator<Burst> it = queue.iterator();
        // Bursts run in queue order, so one that spends the whole budget holds later ones back. A
        // burst that only runs out of looks returns its unspent budget to the next burst.
        while (it.hasNext() && budget > 0) {
            Burst b = it.next();
            budget = work(level, b, budget);
            if (b.done()) it.remove();
        }
        // Dropping the empty queue keeps the PENDING.isEmpty fast path effective.
        if (queue.isEmpty()) PENDING.remove(level);
    }

    /** Returns the remaining break budget. */
    private static int work(ServerLevel level, Burst b, int budget) {
        // Re-resolve, never trust: the mob may have despawned or died mid-burst, or lost
        // its permission to grief; then the burst is dropped.
        if (!(level.getEntity(b.entity) instanceof LivingEntity entity) || !entity.isAlive()
                || !RalraliaEnvoy.canSizeGrief(entity)) {
            // Marking the burst done discards it. tick then removes it, and growthBurst never
            // queues it.
            b.next = b.positions.size();
            return budget;
        }
        float size = ((IResizeableEntity) entity).getSizeMultiplier();
        boolean huge = ((IResizeableEntity) entity).isHuge();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos(); // reused: ticks visit thousands of cells
        int looks = BURST_LOOKS_PER_TICK;
        // The loop stops when the burst finishes, the break budget is spent, or 4096 positions
        // have been examined.
        while (!b.done() && budget > 0 && looks-- > 0) {
            mp.set(b.positions.getLong(b.next++));
            // Re-check at break time: the world changed since the (possibly budget-deferred) scan.
            if (!burstable(level, mp, level.getBlockState(mp), size, huge)) continue;
            // Only actual removals cost break budget. Skipped or no-longer-burstable cells cost
            // only looks.
            if (breakBlock(level, mp, entity, Mode.BODY) != Result.SKIPPED) budget--;
        }
        return budget;
    }
}
