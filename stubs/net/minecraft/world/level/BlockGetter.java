// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Where block shapes are read from. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
}
