// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What every block does with its states: its shapes, and what an entity inside it does to it. */
public abstract class BlockBehaviour {
    /** The outline: the whole cell unless the block says otherwise. */
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /** What a body collides with: the outline, or nothing for a block without collision. */
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getBlock().hasCollision() ? getShape(state, level, pos, context) : Shapes.empty();
    }

    /** An entity stands in the block's cell; most blocks do nothing. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** A tick the block asked for; most blocks ask for none. */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }
}
