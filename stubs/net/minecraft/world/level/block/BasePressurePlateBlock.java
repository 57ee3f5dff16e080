// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A plate that gives a signal while bodies stand on it; bodies walk through it. */
public abstract class BasePressurePlateBlock extends Block {
    /** Where a body must be, above the plate's cell, to press it. */
    protected static final AABB TOUCH_AABB = new AABB(0.125, 0.0, 0.125, 0.875, 0.25, 0.875);
    private static final VoxelShape SHAPE = Shapes.box(0.0625, 0.0, 0.0625, 0.9375, 0.0625, 0.9375);

    protected BasePressurePlateBlock(float destroyTime) {
        super(destroyTime, false);
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** A body on a plate that gives no signal yet may press it. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!level.isClientSide() && getSignalForState(state) == 0) checkPressed(entity, level, pos, state, 0);
    }

    /** A pressed plate looks again whether anything still presses it. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int signal = getSignalForState(state);
        if (signal > 0) checkPressed(null, level, pos, state, signal);
    }

    /** Sets the plate to the signal of what presses it now. */
    private void checkPressed(Entity entity, Level level, BlockPos pos, BlockState state, int oldSignal) {
        int signal = getSignalStrength(level, pos);
        if (signal != oldSignal) level.setBlock(pos, setSignalForState(state, signal), 2);
    }

    protected abstract int getSignalStrength(Level level, BlockPos pos);

    protected abstract int getSignalForState(BlockState state);

    protected abstract BlockState setSignalForState(BlockState state, int signal);

    /** The bodies of the class in the box that press a plate: not spectators, nor those that trigger no blocks. */
    protected static int getEntityCount(Level level, AABB box, Class<? extends Entity> type) {
        return level.getEntitiesOfClass(type, box, e -> !e.isSpectator() && !e.isIgnoringBlockTriggers()).size();
    }
}
