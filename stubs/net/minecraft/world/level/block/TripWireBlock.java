// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;

/** A tripwire: powered while a body stands in it. */
public class TripWireBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public TripWireBlock() {
        super(0.0F, false);
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockState(pos).getValue(POWERED)) checkPressed(level, pos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!level.isClientSide() && !state.getValue(POWERED)) checkPressed(level, pos);
    }

    /** Powered when any body in the wire triggers blocks. */
    private void checkPressed(Level level, BlockPos pos) {
        boolean powered = false;
        // The box here is a fixed 0.15 high, where Minecraft takes the state's outline; and unlike
        // Minecraft, which schedules a recheck tick while powered, nothing here schedules one.
        for (Entity entity : level.getEntities(null, new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 0.15, pos.getZ() + 1))) {
            if (!entity.isIgnoringBlockTriggers()) {
                powered = true;
                break;
            }
        }
        BlockState state = level.getBlockState(pos);
        if (state.getValue(POWERED) != powered) level.setBlock(pos, state.setValue(POWERED, powered), 3);
    }
}
