// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Soul sand: bodies sink an eighth into it. */
public class SoulSandBlock extends Block {
    private static final VoxelShape SUNK = Shapes.box(0, 0, 0, 1, 0.875, 1);

    public SoulSandBlock() {
        super(0.5F, false);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SUNK;
    }
}
