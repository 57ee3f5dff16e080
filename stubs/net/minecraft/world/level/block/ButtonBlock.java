// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A button, which TinyBlocks tells apart: on the floor here, 6 by 4 pixels and 2 high; bodies pass through it. */
public class ButtonBlock extends Block {
    private static final VoxelShape SHAPE = Shapes.box(0.3125, 0.0, 0.375, 0.6875, 0.125, 0.625);

    public ButtonBlock(float destroyTime) {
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
}
